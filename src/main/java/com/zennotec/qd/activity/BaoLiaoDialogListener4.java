/*
 * Handles the confirm dialog for slot 4 of WriteBaoLiaoActivity. Confirming calls removePicAt(4)
 * and then dismisses confirmDialog. Cancelling just closes the dialog without changing the picture
 * list.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class BaoLiaoDialogListener4 implements PromptDialog.OnPromptListener {
    private final WriteBaoLiaoActivity activity;

    BaoLiaoDialogListener4(WriteBaoLiaoActivity writeBaoLiaoActivity) {
        this.activity = writeBaoLiaoActivity;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicAt(4);
        this.activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.confirmDialog.dismiss();
    }
}
