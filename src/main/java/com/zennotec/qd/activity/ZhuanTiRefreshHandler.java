/*
 * Handles the result of refreshing a ZhuanTiActivity topic. A non-null message.obj is the topic
 * JSON string, which is parsed once the refresh tip animation has started. A null reply shows a
 * long failure toast instead. In both cases the pull-to-refresh spinner is stopped.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ZhuanTiRefreshHandler extends Handler {
    final ZhuanTiActivity activity;

    ZhuanTiRefreshHandler(ZhuanTiActivity zhuanTiActivity) {
        this.activity = zhuanTiActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            // slide up and fade out the refresh tip
            this.activity.refreshSuccessLayout.setVisibility(0);
            // The tip moves up by its own height while fading from full opacity to 0.2.
            // RefreshTipAnimatorListener receives the set's events.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.activity.refreshSuccessLayout, "translationY", new float[]{0.0f, -this.activity.refreshSuccessLayout.getHeight()});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.activity.refreshSuccessLayout, "alpha", new float[]{1.0f, 0.2f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ofFloat).with(ofFloat2);
            // The animation starts after 300 ms and lasts 900 ms, so it ends 1.2 s after start()
            // is called.
            animatorSet.setStartDelay(300);
            animatorSet.setDuration(900);
            animatorSet.addListener(new RefreshTipAnimatorListener(this));
            animatorSet.start();
            this.activity.parseTopicJson((String) message.obj);
        } else {
            Toast.makeText(this.activity, "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
        // Stopping the spinner here, outside both branches, covers success and failure alike.
        this.activity.refreshLayout.setRefreshing(false);
    }
}
