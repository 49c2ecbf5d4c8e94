/*
 * Listens to a WriteTiezi prompt. Confirming dismisses it and closes the activity through
 * closeActivity. Cancelling only dismisses the prompt.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class WriteTieziConfirmListener implements PromptDialog.OnPromptListener {
    final WriteTiezi activity;

    WriteTieziConfirmListener(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onConfirm() {
        this.activity.promptDialog.dismiss();
        this.activity.closeActivity();
    }

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }
}
