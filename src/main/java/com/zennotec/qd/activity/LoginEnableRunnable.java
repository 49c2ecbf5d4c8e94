/*
 * Sets LoginActivity.authInProgress to true when it runs.
 */
package com.zennotec.qd.activity;

class LoginEnableRunnable implements Runnable {
	
	private final LoginActivity activity;
	
	LoginEnableRunnable(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.authInProgress = true;
	}
}
