/*
 * Prompt listener whose confirm removes the image in slot 6 via removeImageAt and then closes
 * confirmDialog. Cancel only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityWebOption6Listener implements PromptDialog.OnPromptListener {
    final CommunityWebActivity activity;

    CommunityWebOption6Listener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeImageAt(6);
        activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
