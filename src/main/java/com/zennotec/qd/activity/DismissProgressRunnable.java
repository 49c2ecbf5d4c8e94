/*
 * Dismisses MainActivity's welcomeDialog when run; the activity is fixed at construction.
 */
package com.zennotec.qd.activity;

class DismissProgressRunnable implements Runnable {
	
	private final MainActivity activity;
	
	DismissProgressRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.welcomeDialog.dismiss();
	}
}
