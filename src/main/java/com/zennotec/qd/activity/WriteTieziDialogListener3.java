/*
 * Handles the prompt for picture 3 in WriteTiezi. Confirming removes it with removePicture(3) and
 * then dismisses promptDialog. Cancelling leaves the pictures alone.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziDialogListener3 implements PromptDialog.OnPromptListener {
    private final WriteTiezi activity;

    WriteTieziDialogListener3(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicture(3);
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
