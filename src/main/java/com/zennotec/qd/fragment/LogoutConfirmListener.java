/*
 * Carries out a confirmed logout. It clears the stored login and cookie preferences, sets two
 * welcome flags, closes the prompt, refreshes the fragment's user info and hides the reply
 * markers. Cancel only dismisses the prompt.
 */
package com.zennotec.qd.fragment;

import android.content.Context;
import android.view.View;

import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.view.PromptDialog;

class LogoutConfirmListener implements PromptDialog.OnPromptListener {
    final LogoutClickListener logoutClick;

    LogoutConfirmListener(LogoutClickListener logoutClick) {
        this.logoutClick = logoutClick;
    }

    @Override
    public void onConfirm() {
        // commit writes each change synchronously, so the cleared state is saved before the views
        // are refreshed below.
        logoutClick.mineFragment.activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
        logoutClick.mineFragment.activity.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().clear().commit();
        logoutClick.mineFragment.activity.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putBoolean("collect", true).commit();
        logoutClick.mineFragment.activity.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putBoolean("replyme", false).commit();
        logoutClick.mineFragment.confirmDialog.dismiss();
        logoutClick.mineFragment.refreshUserInfo();
        logoutClick.mineFragment.replyMeIcon.setVisibility(View.GONE);
        ((MainActivity)logoutClick.mineFragment.activity).hideReplyDot();
    }

    @Override
    public void onCancel() {
        logoutClick.mineFragment.confirmDialog.dismiss();
    }
}
