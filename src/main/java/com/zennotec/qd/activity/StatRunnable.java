/*
 * Submits mission "mis_3" through a new MissionManager bound to MainActivity each time it runs.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.util.MissionManager;

class StatRunnable implements Runnable {
	
	private final MainActivity activity;
	
	StatRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		new MissionManager(activity).submitMission("mis_3");
	}
}
