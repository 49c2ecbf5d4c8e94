/*
 * Listener for the prompt shown when posting a comment needs a login. Confirm closes the popup and
 * opens LoginActivity; cancel only closes it.
 */
package com.zennotec.qd.activity;

import android.content.Intent;

import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.view.PromptDialog;

class CommentLoginDialogListener implements PromptDialog.OnPromptListener {
    final CommentActivityHandler commentHandler;

    CommentLoginDialogListener(CommentActivityHandler handler) {
        commentHandler = handler;
    }

    @Override
    public void onConfirm() {
        commentHandler.activity.popupDialog.dismiss();
        // The activity is reached through the handler passed in at construction.
        Intent intent = new Intent(commentHandler.activity, LoginActivity.class);
        ActivityLauncher.startActivity(commentHandler.activity, intent);
    }

    @Override
    public void onCancel() {
        commentHandler.activity.popupDialog.dismiss();
    }
}
