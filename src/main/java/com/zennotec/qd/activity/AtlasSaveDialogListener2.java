/*
 * Answers the save-image prompt opened by AtlasSaveLongClickListener2, reaching the activity
 * through that listener's adapter: both buttons dismiss the shared prompt dialog, and only confirm
 * then calls saveImage.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class AtlasSaveDialogListener2 implements PromptDialog.OnPromptListener {
    final AtlasSaveLongClickListener2 outer;

    AtlasSaveDialogListener2(final AtlasSaveLongClickListener2 outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        this.outer.outer.activity.promptDialog.dismiss();
        this.outer.outer.activity.saveImage();
    }

    @Override
    public void onCancel() {
        this.outer.outer.activity.promptDialog.dismiss();
    }
}
