/*
 * Handles the prompt for picture 6 of WriteTiezi. Confirming calls removePicture(6) and then
 * dismisses promptDialog. Cancelling closes it without removing anything.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziDialogListener6 implements PromptDialog.OnPromptListener {
    private final WriteTiezi activity;

    WriteTieziDialogListener6(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicture(6);
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
