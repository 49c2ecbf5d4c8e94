/*
 * Shows a buffering percentage in the cache text as the number followed by a percent sign, so 42
 * reads 42%.
 */
package com.zennotec.qd.activity;

class VideoPlayPercentRunnable implements Runnable {
	private final int percent;
	final VideoPlayActivity activity;

	VideoPlayPercentRunnable(VideoPlayActivity activity, int percent) {
		this.activity = activity;
		this.percent = percent;
	}

	@Override
	public void run() {
		activity.cacheText.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
	}
}
