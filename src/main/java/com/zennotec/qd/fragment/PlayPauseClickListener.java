/*
 * Toggles the shared videoView between pause and resume. The button shows the icon for the next
 * action, so pausing sets play_btn_style. The auto-hide timer restarts after the click.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.ImageView;

import com.zennotec.qd.R;

class PlayPauseClickListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	
	PlayPauseClickListener(final VideoListFragment.PlaybackHolder holder) {
		this.fragment = holder;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.outer.videoView.isPlaying()) {
			((ImageView) v).setImageResource(R.drawable.play_btn_style);
			fragment.outer.videoView.pause();
		} else {
			((ImageView) v).setImageResource(R.drawable.pause_btn_style);
			fragment.outer.videoView.resume();
		}
		
		fragment.outer.startHideTimer();
	}
}
