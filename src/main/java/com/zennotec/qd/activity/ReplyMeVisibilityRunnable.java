/*
 * Shows the reply dot when the stored "replyme" flag is true and hides it otherwise; a missing
 * flag counts as false.
 */
package com.zennotec.qd.activity;

import android.view.View;

class ReplyMeVisibilityRunnable implements Runnable {
	
	private final ReplyMeCallback callback;
	
	ReplyMeVisibilityRunnable(ReplyMeCallback callback)
	{
		this.callback = callback;
	}
	
	public void run()
	{
		if (callback.activity.prefs.getBoolean("replyme", false))
		{
			callback.activity.replyDot.setVisibility(View.VISIBLE);
		}
		else
		{
			callback.activity.replyDot.setVisibility(View.GONE);
		}
	}
}
