/*
 * Prompt listener whose confirm removes the image in slot 4 via removeImageAt and closes
 * confirmDialog. Cancel only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityWebOption4Listener implements PromptDialog.OnPromptListener {
    final CommunityWebActivity activity;

    CommunityWebOption4Listener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeImageAt(4);
        activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
