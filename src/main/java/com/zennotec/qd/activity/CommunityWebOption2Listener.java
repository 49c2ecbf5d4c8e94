/*
 * Prompt listener whose confirm removes the image in slot 2 via removeImageAt and then closes
 * confirmDialog. Cancel only closes the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class CommunityWebOption2Listener implements PromptDialog.OnPromptListener {
    final CommunityWebActivity activity;

    CommunityWebOption2Listener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.removeImageAt(2);
        activity.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
