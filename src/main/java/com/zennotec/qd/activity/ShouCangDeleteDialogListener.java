/*
 * Answers the delete prompt for the favorite at one fixed list position: confirming closes the
 * dialog and deletes that favorite, and cancelling only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class ShouCangDeleteDialogListener implements PromptDialog.OnPromptListener {
	private final int position;
	final ShouCangActivity activity;

	ShouCangDeleteDialogListener(ShouCangActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onConfirm() {
		activity.confirmDialog.dismiss();
		activity.deleteFavorite(position);
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}
}
