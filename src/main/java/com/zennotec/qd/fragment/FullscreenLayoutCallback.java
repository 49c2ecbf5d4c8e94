/*
 * MainActivity calls this when fullscreen ends. It puts the player layout back into its list
 * container at the in-list size and resets the zoom button.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;

class FullscreenLayoutCallback implements MainActivity.FullscreenListener {
	
	final FullscreenClickListener outer;
	private final RelativeLayout container;
	private final View view;
	
	FullscreenLayoutCallback(final FullscreenClickListener outer, final RelativeLayout container, final View view) {
		this.outer = outer;
		this.container = container;
		this.view = view;
	}
	
	@Override
	public void onFullscreenExit(RelativeLayout parent) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outer.fragment.outer.videoView
				.getLayoutParams();
		// The video and the barcode image both get the full screen width and the holder's
		// thumbHeight.
		params.width = QDApplication.screenWidth;
		params.height = outer.fragment.thumbHeight;
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ((ImageView) parent
				.findViewById(R.id.iv_zz_barcode2)).getLayoutParams();
		params2.width = QDApplication.screenWidth;
		params2.height = outer.fragment.thumbHeight;
		// Index 0 adds the layout as container's first child, below its other children in drawing
		// order.
		container.addView(parent, 0);
		
		((ImageView) view).setImageResource(R.drawable.zoom_in_btn_style);
		// Clearing isLoading makes the next FullscreenClickListener click enter fullscreen again.
		outer.fragment.outer.isLoading = false;
	}
}
