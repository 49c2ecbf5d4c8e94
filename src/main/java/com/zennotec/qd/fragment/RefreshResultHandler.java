package com.zennotec.qd.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class RefreshResultHandler extends Handler {
    final CommunityFragment2 fragment;

    RefreshResultHandler(CommunityFragment2 communityFragment2) {
        this.fragment = communityFragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null obj means the refresh failed, and only a toast is shown. Either way the spinner
        // is stopped at the end.
        if (msg.obj != null) {
            //开始动画
            fragment.loadSuccessLayout.setVisibility(View.VISIBLE);
            // Slides the banner up by its own height while fading from 1 to 0.2, starting after
            // 300 ms and lasting 900 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(fragment.loadSuccessLayout, "translationY", 0, -fragment.loadSuccessLayout.getHeight());
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(fragment.loadSuccessLayout, "alpha", 1, 0.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(alpha).with(alpha2);
            animSet.setStartDelay(300);
            animSet.setDuration(900);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only once the animation ends, so it stays visible through the 300 ms
                    // delay.
                    fragment.loadSuccessLayout.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
            // Cleared first so a refresh replaces the list instead of appending to it.
            fragment.items.clear();
            fragment.pageNumber = 1;
            fragment.loading = false;
            fragment.parseItems((String) msg.obj);
        } else {
            Toast.makeText(fragment.activity, "刷新失败，请重新尝试", Toast.LENGTH_LONG).show();
        }

        fragment.refreshLayout.setRefreshing(false);

    }
}
