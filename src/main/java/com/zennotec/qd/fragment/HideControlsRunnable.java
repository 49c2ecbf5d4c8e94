/*
 * Hides the control bar, barcode icon and title inside the panel stored as the video view's tag.
 * The tag must be a RelativeLayout or the cast fails. Because this touches views, it is posted
 * through the callback handler.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.zennotec.qd.R;

class HideControlsRunnable implements Runnable {
		final HideControlsTask task;

		HideControlsRunnable(HideControlsTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			RelativeLayout panel = (RelativeLayout) task.fragment.videoView.getTag();
			panel.findViewById(R.id.controlbar).setVisibility(View.GONE);
			panel.findViewById(R.id.iv_zz_barcode2).setVisibility(View.GONE);
			panel.findViewById(R.id.tv_title2).setVisibility(View.GONE);
		}
	}
