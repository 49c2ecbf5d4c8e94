/*
 * Confirming removes the picture at position 5 through activity.removePicAt and then closes the
 * dialog; cancelling only closes it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteBaoLiaoFirstDialogListener implements PromptDialog.OnPromptListener {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoFirstDialogListener(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.removePicAt(5);
		activity.confirmDialog.dismiss();
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}
}
