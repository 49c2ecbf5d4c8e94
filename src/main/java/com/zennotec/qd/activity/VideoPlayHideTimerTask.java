/*
 * Timer task that must not touch views from the timer thread, so it posts a VideoPlayHideRunnable
 * to the activity's eventHandler to hide the controls.
 */
package com.zennotec.qd.activity;

import java.util.TimerTask;

class VideoPlayHideTimerTask extends TimerTask {
	final VideoPlayActivity activity;

	VideoPlayHideTimerTask(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.eventHandler.post(new VideoPlayHideRunnable(this));
	}
}
