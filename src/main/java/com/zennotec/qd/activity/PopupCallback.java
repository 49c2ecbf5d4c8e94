/*
 * When a message carries a non-null payload, schedules PopupShowRunnable on MainActivity's handler
 * one second later; returning false leaves the message to the Handler as well.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class PopupCallback implements Handler.Callback {
	
	final MainActivity activity;
	
	PopupCallback(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean handleMessage(Message msg)
	{
		if (msg.obj != null)
		{
			activity.handler.postDelayed(new PopupShowRunnable(this), 1000);
		}
		
		return false;
	}
}
