/*
 * Toggles a player's control bar, barcode image and title together when the player view is
 * clicked. The clicked view's tag must hold the LinearLayout control bar.
 */
package com.zennotec.qd.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.zennotec.qd.R;

class ControlBarToggleListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	
	ControlBarToggleListener(final VideoListFragment.PlaybackHolder holder) {
		this.fragment = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Any pending auto-hide timer is cancelled first so it cannot act right after a manual
		// toggle. Hiding the bar leaves the timer cancelled.
		if (fragment.outer.hideTimer != null) {
			fragment.outer.hideTimer.cancel();
			fragment.outer.hideTimer = null;
		}
		LinearLayout controlBar = (LinearLayout) v.getTag();
		if (controlBar.getVisibility() == View.VISIBLE) {
			controlBar.setVisibility(View.GONE);
			
			v.findViewById(R.id.iv_zz_barcode2).setVisibility(View.GONE);
			v.findViewById(R.id.tv_title2).setVisibility(View.GONE);
		} else {
			controlBar.setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.iv_zz_barcode2).setVisibility(View.VISIBLE);
			v.findViewById(R.id.tv_title2).setVisibility(View.VISIBLE);
			
			// The auto-hide timer restarts only when the bar becomes visible.
			fragment.outer.startHideTimer();
		}
	}
}
