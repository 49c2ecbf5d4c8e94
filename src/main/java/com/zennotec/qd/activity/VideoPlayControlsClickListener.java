/*
 * Shows or hides the playback control bar on each tap.
 */
package com.zennotec.qd.activity;

import android.view.View;

class VideoPlayControlsClickListener implements View.OnClickListener {
	final VideoPlayActivity activity;

	VideoPlayControlsClickListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any pending auto-hide is cancelled first, and a new one starts only when the bar is
		// shown, so a hidden bar has no timer.
		if (activity.hideTimer != null) {
			activity.hideTimer.cancel();
			activity.hideTimer = null;
		}
		if (activity.controlBar.getVisibility() == View.VISIBLE) {
			activity.controlBar.setVisibility(View.GONE);
		} else {
			activity.controlBar.setVisibility(View.VISIBLE);
			activity.resetHideTimer();
		}
	}
}
