/*
 * Hides the buffering overlay and resets its text to 0%, so it starts from zero the next time it
 * appears.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayHideLoadingRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayHideLoadingRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheText.setText("0%");
		activity.cacheLayout.setVisibility(View.GONE);
	}
}
