/*
 * Prompt listener for the exit dialog. Confirm dismisses confirmDialog, finishes the news activity
 * and swaps in a slide-right animation. Cancel only dismisses the dialog.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class ExitDialogListener implements PromptDialog.OnPromptListener {
    final NewsWebActivity activity;

    ExitDialogListener(NewsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.confirmDialog.dismiss();
        this.activity.finish();
        // Called after finish() so this slide-right pair replaces the default close animation.
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCancel() {
        this.activity.confirmDialog.dismiss();
    }
}
