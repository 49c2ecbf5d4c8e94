/*
 * Answers a login prompt shown on MeFragment's shared confirm dialog. Both buttons dismiss it, and
 * confirm then opens LoginActivity from the fragment's activity.
 */
package com.zennotec.qd.fragment;

import android.content.Intent;

import com.zennotec.qd.activity.LoginActivity;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.PromptDialog;

class LoginDialogListener implements PromptDialog.OnPromptListener {
    final MeFragment mineFragment;

    LoginDialogListener(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onConfirm() {
        mineFragment.confirmDialog.dismiss();
        Intent intent = new Intent(mineFragment.activity, LoginActivity.class);
        ActivityLauncher.startActivity(mineFragment.activity, intent);
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog and starts nothing.
        mineFragment.confirmDialog.dismiss();
    }
}
