/*
 * Hides CommentActivity's refresh-success bar when its animation ends.
 */
package com.zennotec.qd.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 刷新成功提示条的动画结束后隐藏提示条
class RefreshAnimatorListener extends AnimatorListenerAdapter {
	final CommentActivity activity;

	RefreshAnimatorListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// GONE removes the bar from the layout, not only from view.
		activity.refreshSuccessLayout.setVisibility(View.GONE);
	}
}
