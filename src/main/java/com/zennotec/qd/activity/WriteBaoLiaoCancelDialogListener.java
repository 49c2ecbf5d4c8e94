/*
 * Answers the cancel prompt of WriteBaoLiaoActivity. Confirming closes the dialog, finishes the
 * activity and then sets the slide-right transition, which must follow finish to take effect;
 * cancelling only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class WriteBaoLiaoCancelDialogListener implements PromptDialog.OnPromptListener {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoCancelDialogListener(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.confirmDialog.dismiss();
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}
}
