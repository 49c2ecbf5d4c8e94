/*
 * Answers the dialog shown when loading a live's info fails: confirm closes the dialog and leaves
 * the activity, and cancel only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

/**
 * 加载直播信息失败的提示框响应，点击确定按钮关闭提示框并退出
 *
 */
class LiveExitDialogListener implements PromptDialog.OnPromptListener {

	final LiveInfoHandler handler;

	LiveExitDialogListener(LiveInfoHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		handler.activity.confirmDialog.dismiss();
		handler.activity.finish();
		// Applied after finish() so that the exit slides out to the right.
		handler.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onCancel() {
		handler.activity.confirmDialog.dismiss();
	}
	
}
