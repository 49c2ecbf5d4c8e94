/*
 * Stops playback of the activity's video view when run, for posting to the UI thread.
 */
package com.zennotec.qd.activity;

class VideoPlayStopRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayStopRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoView.stopPlayback();
	}
}
