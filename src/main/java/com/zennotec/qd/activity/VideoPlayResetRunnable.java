/*
 * Resets the buffering overlay to 0% and hides it, then restarts the control bar's auto-hide
 * timer.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayResetRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayResetRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheText.setText("0%");
		activity.cacheLayout.setVisibility(View.GONE);
		activity.resetHideTimer();
	}
}
