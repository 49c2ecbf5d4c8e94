/*
 * Answers the network-error prompt shown by BaoLiaoLoadCallback: confirm dismisses it, finishes
 * the activity and plays a slide-right exit animation, while cancel only dismisses it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class NetworkErrorDialogListener2 implements PromptDialog.OnPromptListener {
    final BaoLiaoLoadCallback outer;

    NetworkErrorDialogListener2(final BaoLiaoLoadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        this.outer.activity.loadingDialog.dismiss();

        this.outer.activity.finish();
        // Called right after finish so the slide animations apply to this activity's exit.
        this.outer.activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    @Override
    public void onCancel() {
        this.outer.activity.loadingDialog.dismiss();
    }
}
