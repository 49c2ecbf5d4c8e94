/*
 * Moves a RainView's drops on every animator frame. Each drop moves in proportion to the time
 * since the previous frame, a drop that falls past the bottom wraps back above the top, and the
 * view is then redrawn.
 */
package com.zennotec.qd.view;

import android.animation.ValueAnimator;

import com.zennotec.qd.entity.Rain;

class RainUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RainView rainView;

    RainUpdateListener(RainView rainView) {
        this.rainView = rainView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final long now = System.currentTimeMillis();
        // t is elapsed ms divided by 125, so a drop moves its speed once per 125 ms; for example,
        // a 250 ms gap gives t = 2.
        final float t = (now - rainView.lastFrameTime) / (float) RainView.DEFAULT_MOVE_SPEED;
        rainView.lastFrameTime = now;
        for (int i = 0; i < rainView.numFlakes; ++i) {
            Rain flake = rainView.flakes.get(i);
            // Adjust position
            flake.y += flake.speed * t;
            if (flake.y > rainView.getHeight()) {
                // The drop restarts one drop-height above the top, so it slides back into view
                // instead of appearing suddenly.
                flake.y = 0 - flake.height;
            }
        }
        rainView.invalidate();
    }
}
