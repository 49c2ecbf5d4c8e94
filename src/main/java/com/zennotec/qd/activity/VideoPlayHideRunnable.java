/*
 * Hides the control bar of the activity reached through the owning timer task, which posts this to
 * the activity's handler.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayHideRunnable implements Runnable {
	final VideoPlayHideTimerTask owner;

	VideoPlayHideRunnable(VideoPlayHideTimerTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.controlBar.setVisibility(View.GONE);
	}
}
