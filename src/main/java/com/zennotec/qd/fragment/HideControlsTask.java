/*
 * Timer callback that forwards the hiding work to VideoListFragment's callback handler, because a
 * TimerTask runs on the timer's own thread.
 */
package com.zennotec.qd.fragment;

import java.util.TimerTask;

class HideControlsTask extends TimerTask {
		final VideoListFragment fragment;

		HideControlsTask(VideoListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			fragment.callbackHandler.post(new HideControlsRunnable(this));
		}
	}
