/*
 * Receives total-cache updates from the player and posts each value to callbackHandler as a
 * SecondaryProgressRunnable, which draws it on the seek bar in views.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class TotalCacheListener implements BVideoView.OnTotalCacheUpdateListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	TotalCacheListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public void onTotalCacheUpdate(long total) {
		fragment.outer.callbackHandler.post(new SecondaryProgressRunnable(this, views, total));
	}
}
