/*
 * Scrolls the activity's picture scroll view all the way to its right edge when toRight is true,
 * and to its left edge otherwise.
 */
package com.zennotec.qd.activity;

import android.view.View;

class WriteBaoLiaoScrollRunnable implements Runnable {
	private final boolean toRight;
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoScrollRunnable(WriteBaoLiaoActivity activity, boolean toRight) {
		this.activity = activity;
		this.toRight = toRight;
	}

	@Override
	public void run() {
		if (toRight) {
			activity.picScroll
					.fullScroll(View.FOCUS_RIGHT);
		} else {
			activity.picScroll
					.fullScroll(View.FOCUS_LEFT);
		}
	}
}
