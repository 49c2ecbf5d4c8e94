/*
 * Fetches the same version-info JSON with code 1 into activity.handler, where MainHandler's case 1
 * may offer an update.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.net.HttpRequests;

class CheckVersionRunnable implements Runnable {
	
	private final MainActivity activity;
	
	CheckVersionRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		HttpRequests.getSimple(1, activity.handler, "http://app.sample-portal.example/shoujikehuduan/an_banben.php");
	}
}
