/*
 * Listener for the prompt shown when the server rejects a posted comment. Confirm closes the popup
 * and resets the keyboard, reply bar, icon, prefix and input text. Cancel only closes the popup
 * and keeps the typed message.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.view.PromptDialog;

class CommentRetryDialogListener implements PromptDialog.OnPromptListener {
    final CommentActivityHandler commentHandler;

    CommentRetryDialogListener(CommentActivityHandler handler) {
        commentHandler = handler;
    }

    @Override
    public void onConfirm() {
        commentHandler.activity.popupDialog.dismiss();
        // 关闭软键盘
        commentHandler.activity.hideKeyboard();
        commentHandler.activity.replyBar.setVisibility(View.GONE);
        commentHandler.activity.replyIcon.setVisibility(View.GONE);
        commentHandler.activity.replyPrefix = null;
        // 清空消息框
        commentHandler.activity.messageInput.setText("");
    }

    @Override
    public void onCancel() {
        commentHandler.activity.popupDialog.dismiss();
    }
}
