/*
 * Handles AtlasHandler's login prompt: confirm closes the dialog and opens LoginActivity through
 * ActivityLauncher; cancel only closes it.
 */
package com.zennotec.qd.activity;

import android.content.Intent;

import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.PromptDialog;

/**
 * 评论需要登录：确定关闭提示框并打开登录页，取消只关闭提示框
 */
class LoginPromptListener implements PromptDialog.OnPromptListener {
	final AtlasHandler holder;

	LoginPromptListener(AtlasHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onConfirm() {
		// The dialog is dismissed before the login page starts.
		holder.activity.promptDialog.dismiss();
		Intent intent = new Intent(holder.activity, LoginActivity.class);
		// The launch goes through ActivityLauncher, not a direct startActivity call.
		ActivityLauncher.startActivity(holder.activity, intent);
	}

	@Override
	public void onCancel() {
		holder.activity.promptDialog.dismiss();
	}
}
