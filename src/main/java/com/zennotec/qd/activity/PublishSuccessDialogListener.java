/*
 * Listens to the success prompt after a publish. Confirming dismisses the prompt and closes
 * WriteTiezi through closeActivity. Cancelling only dismisses it and leaves the screen open.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class PublishSuccessDialogListener implements PromptDialog.OnPromptListener {
    final PublishResultHandler handler;

    PublishSuccessDialogListener(PublishResultHandler publishResultHandler) {
        this.handler = publishResultHandler;
    }

    @Override
    public void onConfirm() {
        this.handler.activity.promptDialog.dismiss();
        this.handler.activity.closeActivity();
    }

    @Override
    public void onCancel() {
        this.handler.activity.promptDialog.dismiss();
    }
}
