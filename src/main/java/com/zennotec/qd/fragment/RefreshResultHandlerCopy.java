package com.zennotec.qd.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class RefreshResultHandlerCopy extends Handler {

    final CommunityFragment2 fragment;

    RefreshResultHandlerCopy(CommunityFragment2 communityFragment2) {
        this.fragment = communityFragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null obj means the refresh failed, and only a toast is shown. The spinner is stopped
        // in both cases.
        if (msg.obj != null) {
            //开始动画
            fragment.loadSuccessLayout.setVisibility(View.VISIBLE);
            // Moves the banner up by its full height while its alpha drops from 1 to 0.2, after a
            // 300 ms delay over 900 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(fragment.loadSuccessLayout, "translationY", 0, -fragment.loadSuccessLayout.getHeight());
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(fragment.loadSuccessLayout, "alpha", 1, 0.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(alpha).with(alpha2);
            animSet.setStartDelay(300);
            animSet.setDuration(900);
            animSet.addListener(
                new AnimatorListener() {                //添加动画监听器

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The banner is hidden only when the animation ends, not during the delay.
                        fragment.loadSuccessLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}
                }
            );
            animSet.start();
            // Existing items are dropped before parsing, so the refreshed data replaces the old
            // list.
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
