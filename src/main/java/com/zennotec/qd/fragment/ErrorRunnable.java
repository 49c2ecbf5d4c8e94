/*
 * Resets a list item after a player error, on callbackHandler's thread. It shows a retry toast,
 * rebinds the holder, shows the controls from the videoView's tag layout and resets the loading
 * overlay.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennotec.qd.R;

class ErrorRunnable implements Runnable {
	
	final ErrorListener outer;
	private final View[] views;
	
	ErrorRunnable(final ErrorListener outer, final View[] views) {
		this.outer = outer;
		this.views = views;
	}
	
	@Override
	public void run() {
		// The null check guards only the toast; the reset steps below still run. Unlike
		// CompletionRunnable, this does not leave fullscreen.
		if (outer.fragment.outer.activity != null) {
			Toast.makeText(outer.fragment.outer.activity, "播放错误请重试！",
					Toast.LENGTH_SHORT).show();
		}
		outer.fragment.notifyDataSetChanged();
		
		RelativeLayout player = (RelativeLayout) outer.fragment.outer.videoView.getTag();
		player.findViewById(R.id.controlbar).setVisibility(View.VISIBLE);
		player.findViewById(R.id.iv_zz_barcode2).setVisibility(View.VISIBLE);
		player.findViewById(R.id.tv_title2).setVisibility(View.VISIBLE);
		
		TextView bufferingIndicator = (TextView) views[1];
		bufferingIndicator.setText("加载中");
		views[0].setVisibility(View.GONE);
	}
}
