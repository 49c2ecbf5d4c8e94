/*
 * On any broadcast it receives, posts an ActiveCheckTask on the current thread's looper to run 15
 * seconds (15 * 1000 ms) later.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ActiveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new ActiveCheckTask(this, context), 15 * 1000);
	}
}
