/*
 * Moves MainActivity past the welcome screen; MainHandler posts it 150 ms after an ad opens
 * ZhuanTiActivity.
 */
package com.zennotec.qd.activity;

class ZhuanTiResumeRunnable implements Runnable {
	
	private final MainHandler handler;
	
	ZhuanTiResumeRunnable(MainHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		handler.activity.showNextScreen();
	}
}
