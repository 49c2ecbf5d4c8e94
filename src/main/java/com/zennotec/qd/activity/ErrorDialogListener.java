/*
 * Error-dialog listener for NewsWebHandler: both confirm and cancel only dismiss the activity's
 * shared confirmDialog, with no other action.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class ErrorDialogListener implements PromptDialog.OnPromptListener {
	final NewsWebHandler parent;

	ErrorDialogListener(NewsWebHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		this.parent.activity.confirmDialog.dismiss();
	}

	@Override
	public void onCancel() {
		this.parent.activity.confirmDialog.dismiss();
	}
}
