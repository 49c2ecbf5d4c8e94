/*
 * Positive-button listener for the update dialog. It downloads the update as "app.apk" from the
 * url that MainHandler stored in contentValues before it showed the dialog, and shows download
 * progress.
 */
package com.zennotec.qd.activity;

import android.content.DialogInterface;

import com.zennotec.qd.util.AppUpdater;

class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	
	private final MainHandler handler;
	
	ConfirmUpdateListener(MainHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppUpdater updater = new AppUpdater(handler.activity, "app.apk", handler.activity.contentValues.getAsString("url"));
		updater.showDownloadProgress();
	}
}
