/*
 * Answers the success prompt shown by WriteBaoLiaoSubmitHandler and reaches the activity through
 * that handler. Confirming closes the dialog, finishes the activity and sets the slide-right
 * transition; cancelling only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class WriteBaoLiaoSuccessDialogListener implements PromptDialog.OnPromptListener {
	final WriteBaoLiaoSubmitHandler owner;

	WriteBaoLiaoSuccessDialogListener(WriteBaoLiaoSubmitHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.activity.confirmDialog.dismiss();
		owner.activity.finish();
		owner.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onCancel() {
		owner.activity.confirmDialog.dismiss();
	}
}
