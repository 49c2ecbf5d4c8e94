/*
 * Prompt listener for the login-required dialog. Confirm dismisses confirmDialog and starts
 * LoginActivity through ActivityLauncher, using the news activity as context. Cancel only
 * dismisses.
 */
package com.zennotec.qd.activity;

import android.content.Intent;

import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.PromptDialog;

class LoginDialogListener implements PromptDialog.OnPromptListener {
	final NewsWebHandler parent;

	LoginDialogListener(NewsWebHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		this.parent.activity.confirmDialog.dismiss();
		Intent intent = new Intent(this.parent.activity,
				LoginActivity.class);
		ActivityLauncher.startActivity(this.parent.activity, intent);
	}

	@Override
	public void onCancel() {
		this.parent.activity.confirmDialog.dismiss();
	}
}
