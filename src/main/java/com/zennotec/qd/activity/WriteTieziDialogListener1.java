/*
 * Listens to the prompt for picture 1 in WriteTiezi. Confirming calls removePicture(1) and then
 * dismisses promptDialog. Cancelling only dismisses it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziDialogListener1 implements PromptDialog.OnPromptListener {
    private final WriteTiezi activity;

    WriteTieziDialogListener1(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.removePicture(1);
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
