/*
 * Runnable that stops playback on the video fragment's video view, so the stop can be scheduled
 * through a handler.
 */
package com.zennotec.qd.fragment;

class StopPlaybackRunnable implements Runnable {
		final VideoListFragment fragment;

		StopPlaybackRunnable(VideoListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.videoView.stopPlayback();
		}
	}
