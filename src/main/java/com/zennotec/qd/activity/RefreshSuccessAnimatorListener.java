/*
 * Listener on LiveActivity's refresh-success animation, reached through LiveRefreshCallback. When
 * the animation ends it hides the bar and puts it back at rest.
 */
package com.zennotec.qd.activity;

import android.animation.Animator;
import android.view.View;

/**
 * 刷新成功提示动画结束后隐藏提示条并复位
 *
 */
class RefreshSuccessAnimatorListener implements Animator.AnimatorListener {

	final LiveRefreshCallback callback;

	RefreshSuccessAnimatorListener(LiveRefreshCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Translation and alpha are reset so the next run starts from the bar's normal position
		// and full opacity.
		callback.activity.refreshSuccessLayout.setVisibility(View.GONE);
		callback.activity.refreshSuccessLayout.setTranslationY(0);
		callback.activity.refreshSuccessLayout.setAlpha(1f);
	}

	/**
	 * A cancel does nothing, so a cancelled run leaves the bar where it stopped.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

}
