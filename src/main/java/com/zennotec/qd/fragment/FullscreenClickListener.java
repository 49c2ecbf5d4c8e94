/*
 * Enters or leaves fullscreen for one list item's player when its zoom button is clicked, and
 * swaps the button icon to match.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;

/**
 * Each click alternates between entering and leaving fullscreen. isLoading selects the branch; it
 * is set on entering, and FullscreenLayoutCallback clears it on any exit.
 */
class FullscreenClickListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final RelativeLayout container;
	
	FullscreenClickListener(final VideoListFragment.PlaybackHolder holder, final RelativeLayout container) {
		this.fragment = holder;
		this.container = container;
	}
	
	@Override
	public void onClick(View v) {
		// Exiting only swaps the icon and asks MainActivity to exit; FullscreenLayoutCallback
		// reattaches the layout.
		if (fragment.outer.isLoading) {
			((ImageView) v).setImageResource(R.drawable.zoom_in_btn_style);
			((MainActivity) fragment.outer.activity).exitFullscreen();
		} else {
			// Entering fullscreen pauses playback first. The button's tag holds the player layout
			// that is moved into fullscreen.
			if (fragment.outer.videoView.isPlaying()) {
				fragment.outer.videoView.pause();
			}
			((ImageView) v).setImageResource(R.drawable.zoom_out_btn_style);
			RelativeLayout parent = (RelativeLayout) v.getTag();
			// The layout must leave container before enterFullscreen, because an Android view can
			// have only one parent.
			container.removeView(parent);
			((MainActivity) fragment.outer.activity).enterFullscreen(parent);
			((MainActivity) fragment.outer.activity).setFullscreenListener(new FullscreenLayoutCallback(
					this, container, v));
			fragment.outer.isLoading = true;
		}
		// Both branches restart the auto-hide timer after the click.
		fragment.outer.startHideTimer();
	}
}
