/*
 * Turns player info codes into UI work on callbackHandler. Buffering start shows the overlay and
 * buffering end resets it, through two runnables that share the same views array.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class InfoListener implements BVideoView.OnInfoListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	InfoListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public boolean onInfo(int info, int arg1) {
		switch (info) {
		case 701: // buffering started
			fragment.outer.callbackHandler.post(new BufferingStartRunnable(this, views));
			break;
		case 702: // buffering ended
			fragment.outer.callbackHandler.post(new BufferingEndRunnable(this, views));
			break;
		// Other codes are ignored, but onInfo still returns true.
		default:
			break;
		}
		return true;
	}
}
