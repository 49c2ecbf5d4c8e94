/*
 * Closes the activity's prompt dialog from either button and does nothing else, reaching the
 * activity through the AtlasHandler it was built with.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

/**
 * 点击提示框的任一按钮都只关闭提示框
 *
 */
class DismissDialogListener implements PromptDialog.OnPromptListener {

	final AtlasHandler holder;

	DismissDialogListener(AtlasHandler holder) {
		this.holder = holder;
	}
	
	@Override
	public void onConfirm() {
		holder.activity.promptDialog.dismiss();
	}

	@Override
	public void onCancel() {
		holder.activity.promptDialog.dismiss();
	}

}
