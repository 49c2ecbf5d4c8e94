/*
 * When the player is ready, sets the status to PLAYER_PREPARED, sends a what-1 message carrying
 * views to callbackHandler and posts PreparedRunnable to clear the loading overlay.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class PreparedListener implements BVideoView.OnPreparedListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	/**
	 * These are two separate arrays: views travels on the message, and loadingViews goes to
	 * PreparedRunnable.
	 */
	private final View[] loadingViews, views;
	
	PreparedListener(final VideoListFragment.PlaybackHolder holder,
			final View[] views,
			final View[] loadingViews) {
		this.fragment = holder;
		this.views = views;
		this.loadingViews = loadingViews;
	}
	
	@Override
	public void onPrepared() {
		fragment.outer.playerStatus = VideoListFragment.PlayerStatus.PLAYER_PREPARED;
		fragment.outer.callbackHandler.obtainMessage(1, views).sendToTarget();
		fragment.outer.callbackHandler.post(new PreparedRunnable(this, loadingViews));
	}
}
