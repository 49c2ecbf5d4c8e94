/*
 * Handles the reply to a content refresh. It plays the "refresh succeeded" banner, removes the
 * loading footer, replaces the activity's live list with the parsed one, and adds an end-of-list
 * footer when the page is short. On every path it stops the pull-to-refresh spinner and sets
 * canLoadMore back to true.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennotec.qd.entity.Live;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理刷新直播内容的消息响应
 *
 */
class LiveRefreshCallback implements Handler.Callback {

	final LiveActivity activity;

	LiveRefreshCallback(LiveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.obj != null) {
			activity.refreshSuccessLayout.setVisibility(View.VISIBLE);
			// The banner slides up by its own height while it fades from 1 to 0.2. If the layout
			// has not been measured yet, its height is 0 and it does not move.
			ObjectAnimator refreshAnimator1 = ObjectAnimator.ofFloat(
					activity.refreshSuccessLayout, "translationY", 0, 
					- activity.refreshSuccessLayout.getHeight());
			ObjectAnimator refreshAnimator3 = ObjectAnimator.ofFloat(
					activity.refreshSuccessLayout, "alpha", 1f, 0.2f);
			AnimatorSet refreshSuccessAnim = new AnimatorSet();
			refreshSuccessAnim.play(refreshAnimator1).with(
					refreshAnimator3);
			// The banner waits 300 ms and then animates for 900 ms. It plays for any non-null
			// reply, even one whose code is not "OK".
			refreshSuccessAnim.setStartDelay(300L);
 			refreshSuccessAnim.setDuration(900L);
			refreshSuccessAnim.addListener(new RefreshSuccessAnimatorListener(this));
			refreshSuccessAnim.start();
			// The loading footer is removed only when one is attached, since removing a missing
			// footer would be pointless.
			if (activity.listView.getFooterViewsCount() != 0) {
				activity.listView.removeFooterView(activity.footerView);
				activity.footerProgress.stopSpinning();
			}
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				String code = json.optString("code");
				if (TextUtils.equals(code, "OK")) {
					JSONObject data = json.getJSONObject("data");
					activity.updateTime = data.optString("update_at");
					Gson gson = new Gson();
					ArrayList<Live> newList = gson.fromJson(data
							.getJSONArray("list").toString(),
							new LiveListTypeToken(this).getType());
					// The old list is cleared and the field then points to a new copy of the
					// parsed items.
					activity.liveList.clear();
					activity.liveList = new ArrayList<Live>(newList);
					activity.liveAdapter.notifyDataSetChanged();
					// With fewer than 20 items and no footer attached, a footer that cannot be
					// selected is added to say everything has been shown. For example, 12 items
					// gets the footer, and 20 items does not.
					if (activity.liveList.size() < 20
							&& activity.listView.getFooterViewsCount() == 0) {
						activity.footerProgress.stopSpinning();
						activity.footerProgress
								.setVisibility(View.GONE);
						activity.footerText
								.setText("已显示全部评论");
						activity.listView.addFooterView(activity.footerView, null, false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null obj means the request failed, so a toast asks the user to retry.
			Toast.makeText(activity, "刷新失败，请重新尝试", Toast.LENGTH_LONG).show();
		}
		activity.refreshLayout.setRefreshing(false);
		activity.canLoadMore = true;
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
