/*
 * Hides the refresh tip bar of either CommunityFragment or BaoLiaoListFragment when its animation
 * ends. Each constructor reads that fragment's refreshSuccessLayout once, so it must already be
 * set.
 */
package com.zennotec.qd.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 刷新成功提示条的动画结束后隐藏提示条
class RefreshTipAnimatorListener extends AnimatorListenerAdapter {
    private final View tipLayout;

    RefreshTipAnimatorListener(CommunityFragment fragment) {
        this.tipLayout = fragment.refreshSuccessLayout;
    }

    RefreshTipAnimatorListener(BaoLiaoListFragment fragment) {
        this.tipLayout = fragment.refreshSuccessLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipLayout.setVisibility(View.GONE);
    }
}
