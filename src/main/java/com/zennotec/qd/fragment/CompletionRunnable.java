/*
 * Restores a list item's idle look after playback ends, running on callbackHandler's thread.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;

class CompletionRunnable implements Runnable {
	
	final CompletionListener outer;
	private final View[] views;
	
	CompletionRunnable(final CompletionListener outer, final View[] views) {
		this.outer = outer;
		this.views = views;
	}
	
	@Override
	public void run() {
		// isLoading is the fullscreen flag set by FullscreenClickListener, so a video that
		// finishes in fullscreen leaves fullscreen first.
		if (outer.fragment.outer.isLoading) {
			((MainActivity) outer.fragment.outer.activity).exitFullscreen();
		}
		outer.fragment.notifyDataSetChanged();
		
		// The videoView's tag holds its player RelativeLayout. The control bar, barcode image and
		// title inside that layout are shown again.
		RelativeLayout player = (RelativeLayout) outer.fragment.outer.videoView.getTag();
		player.findViewById(R.id.controlbar).setVisibility(View.VISIBLE);
		player.findViewById(R.id.iv_zz_barcode2).setVisibility(View.VISIBLE);
		player.findViewById(R.id.tv_title2).setVisibility(View.VISIBLE);
		
		// The text goes back to "加载中" and the overlay at views[0] is hidden, ready for the next
		// start.
		TextView bufferingIndicator = (TextView) views[1];
		bufferingIndicator.setText("加载中");
		views[0].setVisibility(View.GONE);
	}
}
