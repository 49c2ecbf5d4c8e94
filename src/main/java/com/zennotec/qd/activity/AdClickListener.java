/*
 * Skips the welcome ads on a countdown-bar tap: it cancels the pending auto-advance message 0,
 * then calls showNextScreen.
 */
package com.zennotec.qd.activity;

import android.view.View;

class AdClickListener implements View.OnClickListener {
	
	private final AdShowRunnable runnable;
	
	AdClickListener(AdShowRunnable runnable)
	{
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(View v)
	{
		runnable.activity.handler.removeMessages(0);
		runnable.activity.showNextScreen();
	}
}
