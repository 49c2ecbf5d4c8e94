/*
 * Handles the loaded detail record for BaoLiaoWebActivity: the message carries the response JSON,
 * whose data object is parsed into the activity's detailValues, built into HTML, saved to a file
 * and loaded into the web view by file URL. It then shows the comment count and records the
 * article in the read table. A null payload or a JSON error stops the spinner and shows a
 * network-error prompt answered by NetworkErrorDialogListener2.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class BaoLiaoLoadCallback implements Handler.Callback {
    final BaoLiaoWebActivity activity;
    private final String articleId;

    BaoLiaoLoadCallback(final BaoLiaoWebActivity activity, final String articleId) {
        this.activity = activity;

        this.articleId = articleId;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // A null obj means no response arrived and goes straight to the error prompt.
        if (msg.obj != null) {
            JSONObject dataSet;

            try {
                // The payload is expected to be the raw response text as a String.
                dataSet = new JSONObject((String) msg.obj);

                final JsonParser parser = new JsonParser();

                this.activity.detailValues = parser.parseContentValues(dataSet
                        .getJSONObject("data"));

                this.activity.pageData = this.activity
                        .buildHtml(this.activity.detailValues);
                this.activity.webView.loadUrl("file://"
                        + this.activity.saveHtmlToFile(this.activity.pageData));

                // A comment_num of "0" hides the count view; any other value, such as "12", is
                // shown as the view's text.
                if (TextUtils.equals(
                        this.activity.detailValues.getAsString("comment_num"),
                        "0")) {
                    this.activity.commentCountView.setVisibility(View.GONE);
                } else {
                    this.activity.commentCountView
                            .setText(this.activity.detailValues
                                    .getAsString("comment_num"));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                showNetworkError();
            }

            // This runs whenever a payload arrived, so the read record is written even when
            // parsing above failed.
            final DatabaseManager manager = DatabaseManager
                    .getInstance(this.activity);
            // Insert only when no row with type "0" and this id exists, so opening the same
            // article again adds no duplicate.
            if (manager.queryByTwoColumns("read", "type", "0", "id",
                    this.articleId).size() == 0) {
                final ContentValues values = new ContentValues();
                values.put("id", this.articleId);
                values.put("topic_id", "");
                values.put("board_id", "");
                // Type "0" is the same value the lookup above filters on; topic_id and board_id
                // stay empty for this kind of entry.
                values.put("type", "0");

                manager.insert("read", values);
            }
        } else {
            showNetworkError();
        }

        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }

    private void showNetworkError() {
        // The spinner is stopped even when the prompt is not shown.
        this.activity.loadingWheel.stopSpinning();

        // No prompt is shown once the activity is finishing.
        if (!this.activity.isFinishing()) {
            // Not cancelable, so the prompt closes only through its button.
            this.activity.loadingDialog.setCancelable(false);

            this.activity.loadingDialog.showPrompt("", "网络不给力", "",
                    "确定", "");
            this.activity.loadingDialog
                    .setListener(new NetworkErrorDialogListener2(this));
            this.activity.loadingDialog.show();
        }
    }
}
