package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityDialogListener implements PromptDialog.OnPromptListener {
    CommunityDialogListener(CommunityWebActivity host) {
        this.activity = host;
    }

    final CommunityWebActivity activity;

    @Override
    public void onCancel() {
        this.activity.promptDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        this.activity.confirmAction(1);
        this.activity.promptDialog.dismiss();
    }
}
