/*
 * Handles end of playback. It stops the hide timer, wakes threads waiting on lock, marks the
 * player completed, drops pending what-1 messages and posts CompletionRunnable to restore the
 * item's idle look.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;

class CompletionListener implements BVideoView.OnCompletionListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final View[] views;
	
	CompletionListener(final VideoListFragment.PlaybackHolder holder, final View[] views) {
		this.fragment = holder;
		this.views = views;
	}
	
	@Override
	public void onCompletion() {
		fragment.outer.cancelHideTimer();
		// isReady is set and notifyAll is called under the same lock, so a thread waiting on lock
		// sees the flag once it wakes.
		synchronized (fragment.outer.lock) {
			fragment.outer.isReady = true;
			fragment.outer.lock.notifyAll();
		}
		
		fragment.outer.playerStatus = VideoListFragment.PlayerStatus.PLAYER_COMPLETED;
		// Drops queued what-1 messages, the kind PreparedListener and ProgressSeekListener send
		// with their views, so none is handled after completion.
		fragment.outer.callbackHandler.removeMessages(1);
		fragment.outer.callbackHandler.post(new CompletionRunnable(this, views));
	}
}
