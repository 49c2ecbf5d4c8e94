/*
 * Listens to the network-error prompt shown by TopicLoadHandler: cancel only closes the dialog,
 * while confirm closes it and leaves the activity with a slide-right transition.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class NetworkErrorDialogListener implements PromptDialog.OnPromptListener {
    NetworkErrorDialogListener(TopicLoadHandler host) {
        this.handler = host;
    }

    final TopicLoadHandler handler;

    @Override
    public void onCancel() {
        this.handler.activity.confirmDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // The dialog is dismissed before finish, so its window is gone by the time the activity
        // closes.
        this.handler.activity.confirmDialog.dismiss();
        this.handler.activity.finish();
        this.handler.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
