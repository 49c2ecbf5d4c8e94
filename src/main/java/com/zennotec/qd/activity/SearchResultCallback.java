/*
 * A Handler callback that receives the raw search response string in message.obj. It first hides
 * the wheel, the overlay and the dialog. Then it refreshes the result list from the parsed
 * response, or shows a failure toast when obj is null.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class SearchResultCallback implements Handler.Callback {
    final SearchNewsActivity activity;

    SearchResultCallback(SearchNewsActivity searchNewsActivity) {
        this.activity = searchNewsActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        List<ContentValues> parseResults;
        this.activity.progressWheel.stopSpinning();
        this.activity.loadingLayout.setVisibility(View.GONE);
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        if (message.obj != null) {
            // Results are cleared first, so a response that parses to null or to no items shows an
            // empty list rather than the old results.
            this.activity.results.clear();
            parseResults = this.activity.parseResults((String) message.obj);
            if (parseResults != null && parseResults.size() > 0) {
                this.activity.results = new ArrayList<>(parseResults);
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.resultLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this.activity, "搜索失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
