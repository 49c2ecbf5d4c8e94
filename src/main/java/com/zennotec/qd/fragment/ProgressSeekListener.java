/*
 * Links a seek bar to the shared videoView. Dragging cancels what-1 messages, releasing seeks and
 * sends one again with views, and each progress change writes the time into the TextView held in
 * the seek bar's tag.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	ProgressSeekListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The progress value goes straight to seekTo, so the bar's range must use the same unit as
		// the player's position.
		int curPosition = seekBar.getProgress();
		fragment.outer.videoView.seekTo(curPosition);
		fragment.outer.callbackHandler.obtainMessage(1, views).sendToTarget();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		fragment.outer.callbackHandler.removeMessages(1);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextView currentPosition = (TextView) seekBar.getTag();
		fragment.outer.setTimeText(currentPosition, progress);
	}
}
