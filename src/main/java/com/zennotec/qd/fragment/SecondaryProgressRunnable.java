/*
 * Shows the player's total cache on the seek bar at views[2] as secondary progress. total is cast
 * from long to int, so a value above Integer.MAX_VALUE wraps.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.SeekBar;

class SecondaryProgressRunnable implements Runnable {
	
	final TotalCacheListener outer;
	private final View[] views;
	private final long total;
	
	SecondaryProgressRunnable(final TotalCacheListener outer,
			final View[] views, final long total) {
		this.outer = outer;
		this.views = views;
		this.total = total;
	}
	
	@Override
	public void run() {
		SeekBar seek = (SeekBar) views[2];
		seek.setSecondaryProgress((int) total);
	}
}
