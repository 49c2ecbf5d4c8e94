/*
 * Handles the prompt for picture 4 of WriteTiezi. Confirming runs removePicture(4) and then
 * dismisses promptDialog. Cancelling just dismisses it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziDialogListener4 implements PromptDialog.OnPromptListener {
    private final WriteTiezi activity;

    WriteTieziDialogListener4(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicture(4);
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
