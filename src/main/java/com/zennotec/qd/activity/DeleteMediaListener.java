/*
 * Handles LiveActivity's confirm dialog: both buttons close it, and only confirm also clears the
 * chosen media.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

/**
 * 移除已选图片/视频的提示框响应
 *
 */
class DeleteMediaListener implements PromptDialog.OnPromptListener {

	final LiveActivity activity;

	DeleteMediaListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.confirmDialog.dismiss();
		// resetReplyState drops the selected image or video.
		activity.resetReplyState();
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}

}
