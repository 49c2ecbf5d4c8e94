/*
 * Hides AttentionFragment's refresh tip bar when its animation ends. The bar is read from the
 * fragment once, at construction, so refreshSuccessLayout must already be set by then.
 */
package com.zennotec.qd.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 刷新成功提示条的动画结束后隐藏提示条
class AnimatorEndListener extends AnimatorListenerAdapter {
    private final View tipLayout;

    AnimatorEndListener(AttentionFragment fragment) {
        this.tipLayout = fragment.refreshSuccessLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipLayout.setVisibility(View.GONE);
    }
}
