/*
 * Does the same for picture 2 of WriteTiezi. Confirming calls removePicture(2) before dismissing
 * promptDialog. Cancelling closes the prompt and removes nothing.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziDialogListener2 implements PromptDialog.OnPromptListener {
    private final WriteTiezi activity;

    WriteTieziDialogListener2(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicture(2);
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
