/*
 * Passes a non-null message payload, cast to String, to MainActivity.downloadInBackground;
 * messages with a null obj are ignored.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class JsonResultHandler extends Handler {
	
	private final MainActivity activity;
	
	JsonResultHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.obj != null)
		{
			activity.downloadInBackground((String) msg.obj);
		}
	}
}
