/*
 * Moves MainActivity past the welcome screen; MainHandler posts it 150 ms after an ad opens
 * CustomerWebActivity.
 */
package com.zennotec.qd.activity;

class CustomerWebResumeRunnable implements Runnable {
	
	private final MainHandler handler;
	
	CustomerWebResumeRunnable(MainHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		handler.activity.showNextScreen();
	}
}
