/*
 * Handles the reply to a load-more request in LiveActivity. It removes the footer, appends the
 * parsed Live items and refreshes the list. A page with fewer than 20 items ends paging with a
 * "shown all" footer. Otherwise canLoadMore is set back to true so scrolling can ask again.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennotec.qd.entity.Live;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理加载更多直播内容的消息响应
 *
 */
class LoadMoreHandler implements Handler.Callback {

	final LiveActivity activity;

	LoadMoreHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The spinner footer is taken off first, so every outcome starts without it.
		if (activity.listView.getFooterViewsCount() != 0) {
			activity.listView.removeFooterView(activity.footerView);
			activity.footerProgress.stopSpinning();
		}
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				// A code other than "OK" adds nothing but still re-enables loading below.
				if (TextUtils.equals(json.optString("code"), "OK")) {
					JSONObject data = json.getJSONObject("data");
					// update_at from the reply is kept on the activity.
					activity.updateTime = data.optString("update_at");
					ArrayList<Live> moreList = new Gson().fromJson(data
							.getJSONArray("list").toString(),
							new TypeToken<ArrayList<Live>>() {
							}.getType());
					activity.liveList.addAll(moreList);
					activity.liveAdapter.notifyDataSetChanged();
					// A page below 20 items is the last one, e.g. 7 items gives the end footer.
					if (moreList.size() < 20) {
						// 已无更多内容
						activity.footerProgress.setVisibility(View.GONE);
						activity.footerText.setText("已显示全部评论");
						// Added as not selectable, so tapping the end footer does nothing.
						activity.listView.addFooterView(activity.footerView, null, false);
						// canLoadMore is left unchanged, so this early return keeps further loads
						// off.
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// null obj means the request failed.
			Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		// Reached on failure, a parse error, a non-OK code or a full page, so a later scroll can
		// retry or load the next page.
		activity.canLoadMore = true;
		return false;
	}

}
