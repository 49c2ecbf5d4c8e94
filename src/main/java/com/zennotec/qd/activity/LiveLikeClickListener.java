/*
 * Toggles the like on a live item. It updates the local flag and count at once, plays a pop
 * animation or restores the plain icon, and then posts the item id and login token so that
 * LikeResponseHandler can report any server error.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.entity.Live;
import com.zennotec.qd.net.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 点赞按钮事件响应
 *
 */
class LiveLikeClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final Live live;

	LiveLikeClickListener(LiveActivity.LiveAdapter adapter, Live live) {
		this.adapter = adapter;
		this.live = live;
	}
	
	@Override
	public void onClick(View v) {
		// When mark_like is 0 the item is liked, and any other value is treated as already liked.
		if (live.getMark_like() == 0) {	//没赞过
			live.setMark_like(1);
			// The count string must be numeric, or parseInt throws. For example, "12" becomes "13"
			// here, and unliking turns "13" back into "12".
			int likeCount = Integer.parseInt(live.getLike()) + 1;
			live.setLike(String.valueOf(likeCount));
			//点赞动画
			ObjectAnimator likeAnimator1 = ObjectAnimator.ofFloat(v,
					"scaleX", 1.0f, 1.3f);
			ObjectAnimator likeAnimator2 = ObjectAnimator.ofFloat(v,
					"scaleY", 1.0f, 1.3f);
			ObjectAnimator likeAnimator3 = ObjectAnimator.ofFloat(v,
					"scaleX", 1.3f, 1.0f);
			ObjectAnimator likeAnimator4 = ObjectAnimator.ofFloat(v,
					"scaleY", 1.3f, 1.0f);
			// The first pair scales the icon from 1.0 to 1.3 on both axes, and the second pair
			// runs after it and scales back. setDuration gives each child 350 ms, so the pop lasts
			// about 700 ms.
			AnimatorSet likeSet = new AnimatorSet();
			likeSet.play(likeAnimator1).with(likeAnimator2);
			likeSet.play(likeAnimator3).with(likeAnimator4)
					.after(likeAnimator1);
			likeSet.setDuration(350L);
			// The liked icon and count text change only when the animation ends.
			likeSet.addListener(new LikeAnimatorListener(this, v, live));
			likeSet.start();
		} else {	//已经点过赞，则取消点赞
			live.setMark_like(0);
			int likeCount = Integer.parseInt(live.getLike()) - 1;
			live.setLike(String.valueOf(likeCount));
			// Unliking restores the icon that matches the theme at once, with no animation.
			if (TextUtils.equals(QDApplication.themeMode, "day")) {
				((ImageView)v).setImageResource(R.mipmap.praise_day);
			} else {
				((ImageView)v).setImageResource(R.mipmap.praise_night);
			}
			((TextView) v.getTag()).setText(live.getLike());
		}
		// Both like and unlike send the same form, with no flag for the direction.
		List<NameValuePair> likeData = new ArrayList<NameValuePair>(); 
		likeData.add(new BasicNameValuePair("lid", live.getLid()));
		SharedPreferences sp = adapter.liveActivity.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		// A user who is not logged in sends an empty token instead of null.
		likeData.add(new BasicNameValuePair("token", token == null ? "" : token));
		HttpRequests.postFormIfConnected(adapter.liveActivity, 0, 
				new LikeResponseHandler(this), 
				"http://live.citynews.example/api.php/broadcast/like", likeData, null);
	}

}
