/*
 * Forwards the player's buffer-cache percentage to the UI by posting a BufferPercentRunnable on
 * the shared callbackHandler, so the text update runs on that handler's thread rather than inside
 * the player callback.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class BufferCacheListener implements BVideoView.OnPlayingBufferCacheListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	BufferCacheListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public void onPlayingBufferCache(int percent) {
		fragment.outer.callbackHandler.post(new BufferPercentRunnable(this, views, percent));
	}
}
