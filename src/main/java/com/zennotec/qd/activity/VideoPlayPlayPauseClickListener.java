/*
 * Toggles playback from the play/pause button.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennotec.qd.R;

class VideoPlayPlayPauseClickListener implements View.OnClickListener {
	final VideoPlayActivity activity;

	VideoPlayPlayPauseClickListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The icon shows what the next tap will do: the play icon while paused and the pause icon
		// while playing. The clicked view must be an ImageView.
		if (activity.videoView.isPlaying()) {
			((ImageView) view).setImageResource(R.drawable.play_btn_style);
			activity.videoView.pause();
		} else {
			((ImageView) view).setImageResource(R.drawable.pause_btn_style);
			activity.videoView.resume();
		}
	}
}
