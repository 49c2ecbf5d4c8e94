/*
 * Handles message 1 after FanKuiActivity submits feedback. It closes the progress dialog if that
 * dialog exists and is showing, then decides the outcome from resultCode.
 */
package com.zennotec.qd.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedbackHandler extends Handler {
    FeedbackHandler(FanKuiActivity host) {
        this.activity = host;
    }

    final FanKuiActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
                    this.activity.progressDialog.dismiss();
                }
                // Putting the constant first makes a null resultCode count as failure. Only "1"
                // gets the non-cancelable thanks dialog, whose button closes the activity; any
                // other code is shown in a toast.
                if ("1".equals(this.activity.resultCode)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity).setCancelable(false);
                    dialog.setMessage("感谢您的反馈,我们会尽快处理您的意见。");
                    dialog.setPositiveButton("确定", new FeedbackDialogClickListener(FeedbackHandler.this));
                    dialog.create().show();
                } else {
                    Toast.makeText(this.activity, "返回参数：" + this.activity.resultCode, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
