/*
 * Connects the seek bar to playback. Touching the bar removes pending message 1 so periodic
 * updates stop moving it under the finger. Releasing it seeks to the chosen position and sends
 * message 1 to restart updates. Every progress change updates the current time text.
 */
package com.zennotec.qd.activity;

import android.widget.SeekBar;

class VideoPlaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayActivity activity;

	VideoPlaySeekBarListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int pos = seekBar.getProgress();
		activity.videoView.seekTo(pos);
		activity.eventHandler.sendEmptyMessage(1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.eventHandler.removeMessages(1);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.setTimeText(activity.currentTimeView, progress);
	}
}
