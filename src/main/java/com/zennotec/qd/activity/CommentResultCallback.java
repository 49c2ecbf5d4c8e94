/*
 * Handles the server's reply after a comment is sent from BaoLiaoWebActivity. The sending dialog
 * is always dismissed first, then the reply's state field decides: "1" hides the keyboard, comment
 * layout and barcode view, clears the input and shows a pending-review toast, while any other
 * state, a null reply or unparsable JSON shows a send-failed toast.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class CommentResultCallback implements Handler.Callback {
    final BaoLiaoWebActivity activity;

    CommentResultCallback(final BaoLiaoWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Dismissed before any check, so it closes on both success and failure.
        this.activity.sendingDialog.dismiss();

        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // A missing state field throws JSONException and is reported as a failed send.
                String state = json.getString("state");

                if (state.equals("1")) {
                    this.activity.hideKeyboard();
                    this.activity.commentLayout.setVisibility(View.GONE);
                    this.activity.barcodeView.setVisibility(View.GONE);

                    // The input is cleared only on success, so a failed send keeps the typed text
                    // for another try.
                    this.activity.messageEdit.setText("");

                    Toast.makeText(this.activity, "评论成功，静待审核", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
        }

        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }
}
