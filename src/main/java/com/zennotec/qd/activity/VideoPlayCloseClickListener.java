/*
 * Close button handler for video playback: pauses the video view, then finishes the activity.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayCloseClickListener implements View.OnClickListener {
	final VideoPlayActivity activity;

	VideoPlayCloseClickListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.videoView.pause();
		activity.finish();
	}
}
