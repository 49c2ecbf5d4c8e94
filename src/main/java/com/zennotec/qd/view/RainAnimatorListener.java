package com.zennotec.qd.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rain lasts one run of RainView.animator (4 s). When it ends the drops are cleared and the
 * view takes itself out of its container; a container left empty is hidden again, since it was
 * only shown for the rain.
 */
class RainAnimatorListener implements Animator.AnimatorListener {
    final RainView rainView;

    RainAnimatorListener(RainView rainView) {
        this.rainView = rainView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        rainView.removeFlakes(rainView.getNumFlakes());
        rainView.invalidate();
        if (rainView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rainView.getParent();
            parent.removeView(rainView);
            if (parent.getChildCount() == 0) {
                parent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // onAnimationEnd follows and does the cleanup.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
