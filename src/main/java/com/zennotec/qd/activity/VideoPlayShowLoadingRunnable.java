/*
 * Shows the buffering overlay; its text keeps whatever the percent and hide runnables last set.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayShowLoadingRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayShowLoadingRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheLayout.setVisibility(View.VISIBLE);
	}
}
