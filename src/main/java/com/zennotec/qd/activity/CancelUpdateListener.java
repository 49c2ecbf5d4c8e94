/*
 * Negative-button listener for the update dialog that MainHandler builds; it keeps that handler as
 * its only state.
 */
package com.zennotec.qd.activity;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {
	
	private final MainHandler handler;
	
	CancelUpdateListener(MainHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
