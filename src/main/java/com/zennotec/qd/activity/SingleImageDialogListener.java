/*
 * Answers the save-image prompt of the single image screen: confirming closes the dialog and calls
 * activity.saveImage, and cancelling only closes it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class SingleImageDialogListener implements PromptDialog.OnPromptListener {
	final SingleImageActivity activity;

	SingleImageDialogListener(SingleImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.confirmDialog.dismiss();
		activity.saveImage();
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}
}
