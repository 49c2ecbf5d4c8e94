/*
 * Positive button of the update prompt: closes it, then opens the progress dialog, which starts
 * downloading.
 */
package com.zennotec.qd.util;

import android.content.DialogInterface;

class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	
	ConfirmUpdateListener(AppUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		updater.showDownloadProgress();				
	}
}
