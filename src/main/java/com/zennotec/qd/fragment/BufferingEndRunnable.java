/*
 * InfoListener posts this when buffering ends; it resets the indicator at views[1] to "0%" and
 * hides the overlay at views[0], undoing BufferingStartRunnable.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.TextView;

class BufferingEndRunnable implements Runnable {
	
	final InfoListener outer;
	private final View[] views;
	
	BufferingEndRunnable(final InfoListener outer, final View[] views) {
		this.outer = outer;
		this.views = views;
	}
	
	@Override
	public void run() {
		TextView bufferingIndicator = (TextView) views[1];
		bufferingIndicator.setText("0%");
		views[0].setVisibility(View.GONE);
	}
}
