/*
 * Prompt listener whose confirm removes the image in slot 5 via removeImageAt, then closes
 * confirmDialog. Cancel only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityWebOption5Listener implements PromptDialog.OnPromptListener {
    final CommunityWebActivity activity;

    CommunityWebOption5Listener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeImageAt(5);
        activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
