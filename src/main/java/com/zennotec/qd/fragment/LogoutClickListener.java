/*
 * Opens the logout prompt: fills MeFragment's shared confirm dialog, swaps in
 * LogoutConfirmListener and shows it.
 */
package com.zennotec.qd.fragment;

import android.view.View;

class LogoutClickListener implements View.OnClickListener{
    final MeFragment mineFragment;

    LogoutClickListener(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        mineFragment.confirmDialog.showPrompt("退出登录", "您确定要退出登录？", "", "确定", "取消");
        // The dialog is shared with other prompts, so its listener is replaced on every click.
        mineFragment.confirmDialog.setListener(new LogoutConfirmListener(this));
        mineFragment.confirmDialog.show();
    }
}
