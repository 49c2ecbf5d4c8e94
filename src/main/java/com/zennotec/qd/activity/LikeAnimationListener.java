/*
 * Refreshes the list owned by LikeClickListener once the like animation ends.
 */
package com.zennotec.qd.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 点赞动画结束后刷新评论列表，显示已赞图标和新的点赞数
class LikeAnimationListener extends AnimatorListenerAdapter {
	final LikeClickListener clickListener;

	LikeAnimationListener(LikeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// owner is the adapter held by the click listener.
		clickListener.owner.notifyDataSetChanged();
	}
}
