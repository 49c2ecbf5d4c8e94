/*
 * Listens to confirmDialog in CommunityWebActivity: confirm removes the image at index 1 and then
 * dismisses the dialog, while cancel dismisses it without removing anything.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityDialogListener implements PromptDialog.OnPromptListener {
    CommunityDialogListener(CommunityWebActivity host) {
        this.activity = host;
    }

    final CommunityWebActivity activity;

    @Override
    public void onCancel() {
        this.activity.confirmDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        this.activity.removeImageAt(1);
        this.activity.confirmDialog.dismiss();
    }
}
