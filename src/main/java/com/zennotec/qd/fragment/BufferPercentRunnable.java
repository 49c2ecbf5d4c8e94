/*
 * Runs on callbackHandler and writes the buffered percentage into the indicator at views[1]; for
 * example, 42 becomes the text "42%". views[1] must be a TextView or the cast fails.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.TextView;

class BufferPercentRunnable implements Runnable {
	
	final BufferCacheListener outer;
	private final View[] views;
	private final int percent;
	
	BufferPercentRunnable(final BufferCacheListener outer, final View[] views,
			final int percent) {
		this.outer = outer;
		this.views = views;
		this.percent = percent;
	}
	
	@Override
	public void run() {
		TextView bufferingIndicator = (TextView) views[1];
		bufferingIndicator.setText(percent + "%");
	}
}
