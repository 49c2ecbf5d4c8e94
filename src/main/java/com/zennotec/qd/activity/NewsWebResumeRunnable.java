/*
 * Moves MainActivity past the welcome screen; MainHandler posts it 150 ms after an ad opens
 * NewsWebActivity.
 */
package com.zennotec.qd.activity;

class NewsWebResumeRunnable implements Runnable {
	
	private final MainHandler handler;
	
	NewsWebResumeRunnable(MainHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		handler.activity.showNextScreen();
	}
}
