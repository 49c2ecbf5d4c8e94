/*
 * Cancel button of the download dialog: closes it and raises the flag the download loop polls.
 */
package com.zennotec.qd.util;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	
	CancelDownloadListener(AppUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		updater.cancelled = true;
	}
}
