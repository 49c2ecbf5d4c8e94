/*
 * Clears the loading overlay once the player is prepared. The text at views[1] becomes "0%",
 * views[0] is hidden and the controls' auto-hide timer starts.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.TextView;

class PreparedRunnable implements Runnable {
	
	final PreparedListener outer;
	private final View[] views;
	
	PreparedRunnable(final PreparedListener outer, final View[] views) {
		this.outer = outer;
		this.views = views;
	}
	
	@Override
	public void run() {
		TextView bufferingIndicator = (TextView) views[1];
		bufferingIndicator.setText("0%");
		views[0].setVisibility(View.GONE);
		
		outer.fragment.outer.startHideTimer();
	}
}
