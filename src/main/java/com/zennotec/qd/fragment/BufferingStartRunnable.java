/*
 * InfoListener posts this when buffering starts; it only shows the overlay at views[0] and leaves
 * the percentage text to BufferPercentRunnable.
 */
package com.zennotec.qd.fragment;

import android.view.View;

class BufferingStartRunnable implements Runnable {
	
	final InfoListener outer;
	private final View views[];
	
	BufferingStartRunnable(final InfoListener outer, final View[] views) {
		this.outer = outer;
		this.views = views;
	}
	
	@Override
	public void run() {
		views[0].setVisibility(View.VISIBLE);
	}
}
