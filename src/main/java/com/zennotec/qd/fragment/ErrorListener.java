/*
 * Handles a player error the way CompletionListener handles completion, except that the status
 * returns to PLAYER_IDLE and ErrorRunnable shows a toast.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class ErrorListener implements BVideoView.OnErrorListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	ErrorListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public boolean onError(int error, int arg2) {
		fragment.outer.cancelHideTimer();
		synchronized (fragment.outer.lock) {
			fragment.outer.isReady = true;
			fragment.outer.lock.notifyAll();
		}
		
		// Because the status is PLAYER_IDLE rather than PLAYER_COMPLETED, VideoPlayClickListener
		// and VideoItemClickListener skip pausing or stopping this player on their next click.
		fragment.outer.playerStatus = VideoListFragment.PlayerStatus.PLAYER_IDLE;
		fragment.outer.callbackHandler.removeMessages(1);
		fragment.outer.callbackHandler.post(new ErrorRunnable(this, views));
		return true;
	}
}
