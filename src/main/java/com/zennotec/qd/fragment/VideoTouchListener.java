/*
 * Tracks touches on the player view. ACTION_DOWN records the view's window bounds in
 * QDApplication.touchBounds as left, right, top, bottom; ACTION_MOVE restarts the auto-hide timer.
 */
package com.zennotec.qd.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.zennotec.qd.QDApplication;

class VideoTouchListener implements View.OnTouchListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	
	VideoTouchListener(final VideoListFragment.PlaybackHolder holder) {
		this.fragment = holder;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int[] location = new int[2];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getLocationInWindow(location);
			QDApplication.touchBounds[0] = location[0];
			QDApplication.touchBounds[1] = location[0] + v.getWidth();
			QDApplication.touchBounds[2] = location[1];
			QDApplication.touchBounds[3] = location[1] + v.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			fragment.outer.startHideTimer();
			break;
		}
		// Returning false leaves the event unconsumed, so click listeners on the same view still
		// fire.
		return false;
	}
}
