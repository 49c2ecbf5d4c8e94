/*
 * Drives the playback progress display through message 1 on the activity's eventHandler. Each
 * message updates the current and total time text and the bar's maximum, moves the bar only while
 * playing, and schedules the next message 200 ms later, so updates repeat until message 1 is
 * removed.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class VideoPlayProgressCallback implements Handler.Callback {
	final VideoPlayActivity activity;

	VideoPlayProgressCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			int currentPosition = activity.videoView.getCurrentPosition();
			int totalDuration = activity.videoView.getDuration();

			activity.setTimeText(activity.currentTimeView, currentPosition);
			activity.setTimeText(activity.totalTimeView, totalDuration);

			activity.progressBar.setMax(totalDuration);

			if (activity.videoView.isPlaying()) {
				activity.progressBar.setProgress(currentPosition);
			}

			activity.eventHandler.sendEmptyMessageDelayed(1, 200);
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
