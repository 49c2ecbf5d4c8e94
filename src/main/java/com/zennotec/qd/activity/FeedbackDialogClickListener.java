/*
 * Acts as the positive button of the feedback-thanks dialog: closes FanKuiActivity and plays the
 * slide-right transition, which Android applies when it is called right after finish.
 */
package com.zennotec.qd.activity;

import android.content.DialogInterface;

import com.zennotec.qd.R;

class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
    FeedbackDialogClickListener(FeedbackHandler host) {
        this.handler = host;
    }

    final FeedbackHandler handler;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.activity.finish();
        this.handler.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
