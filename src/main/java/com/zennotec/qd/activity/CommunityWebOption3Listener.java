/*
 * Prompt listener whose confirm removes the image in slot 3 via removeImageAt, then closes
 * confirmDialog. Cancel just closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityWebOption3Listener implements PromptDialog.OnPromptListener {
    final CommunityWebActivity activity;

    CommunityWebOption3Listener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeImageAt(3);
        activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
