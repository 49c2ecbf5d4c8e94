/*
 * Shows a short playback error toast when run, for posting to the UI thread.
 */
package com.zennotec.qd.activity;

import android.widget.Toast;

class VideoPlayErrorRunnable implements Runnable {
	final VideoPlayActivity activity;

	VideoPlayErrorRunnable(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity, "播放错误请重试！", Toast.LENGTH_SHORT).show();
	}
}
