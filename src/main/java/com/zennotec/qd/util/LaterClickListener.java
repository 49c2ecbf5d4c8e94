/*
 * Negative button of the update prompt, which only closes the dialog and starts nothing.
 */
package com.zennotec.qd.util;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	
	LaterClickListener(AppUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
