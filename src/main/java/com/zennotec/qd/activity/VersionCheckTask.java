/*
 * Runnable that sends the version-check request. It passes request code 1 and MainActivity's
 * handler to HttpRequests.getSimple so that handler can receive the result.
 */
package com.zennotec.qd.activity;

import android.os.Handler;

import com.zennotec.qd.net.HttpRequests;

class VersionCheckTask implements Runnable {
	final MainActivity activity;

	VersionCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int i = 1;
		Handler handler = this.activity.handler;
		String str = "http://app.cityportal.example/shoujikehuduan/an_banben.php";
		HttpRequests.getSimple(i, handler, str);
	}
}
