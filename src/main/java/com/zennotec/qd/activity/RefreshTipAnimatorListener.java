/*
 * Hides the refresh tip bar of the activity held by ZhuanTiRefreshHandler once the animation ends.
 */
package com.zennotec.qd.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 专题刷新成功提示条的动画结束后隐藏提示条
class RefreshTipAnimatorListener extends AnimatorListenerAdapter {
	final ZhuanTiRefreshHandler handler;

	RefreshTipAnimatorListener(ZhuanTiRefreshHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The activity is reached through the handler that started the animation.
		handler.activity.refreshSuccessLayout.setVisibility(View.GONE);
	}
}
