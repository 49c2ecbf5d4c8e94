/*
 * Handles the reply to loading an image atlas. message.obj is expected to be a JSON array string
 * whose first object holds the title, the comment count "cnm" and an "imgs" array. On success it
 * fills the activity's fields and views and records the atlas as read in the local database only
 * once, then hides the loading layer. On a null reply or any failure it shows a non-cancelable
 * network-error prompt, and AtlasNetErrorDialogListener closes the screen when the prompt is
 * confirmed.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AtlasLoadHandler extends Handler {
    final AtlasActivity activity;

    AtlasLoadHandler(AtlasActivity atlasActivity) {
        this.activity = atlasActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.obj != null) {
            try {
                // Only element 0 is read, so an empty array or a non-string obj throws and takes
                // the same error path as malformed JSON.
                JSONObject jSONObject = new JSONArray((String) message.obj).getJSONObject(0);
                this.activity.title = jSONObject.getString("title");
                List parseContentValuesList = new JsonParser().parseContentValuesList(jSONObject.getJSONArray("imgs"));
                // A null picture list is turned into a JSONException on purpose, so it reaches the
                // same catch block as bad JSON.
                if (parseContentValuesList != null) {
                    this.activity.pictures = new ArrayList(parseContentValuesList);
                    this.activity.viewPager.setAdapter(this.activity.adapter);
                    this.activity.titleView.setText(this.activity.title);
                    this.activity.commentCountView.setText(jSONObject.getString("cnm"));
                    // The index label starts at the first picture, so an atlas of 5 images shows
                    // "1/5".
                    this.activity.indexView.setText("1/" + this.activity.pictures.size());
                    // get(0) throws on an empty list, which also ends in the network-error prompt.
                    this.activity.showMemo(((ContentValues) this.activity.pictures.get(0)).getAsString("memo"));
                    // remember the atlas as read
                    DatabaseManager instance = DatabaseManager.getInstance(this.activity);
                    // A row is inserted only when no "read" row with type "0" and this newsId
                    // exists, so reopening the atlas adds no duplicates.
                    if (instance.queryByTwoColumns("read", "type", "0", "id", this.activity.newsId).size() == 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", this.activity.newsId);
                        contentValues.put("topic_id", "");
                        contentValues.put("board_id", "");
                        contentValues.put("type", "0");
                        instance.insert("read", contentValues);
                    }
                } else {
                    throw new JSONException("no images");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The return skips the lines that hide the loading layout, so the loading layer
                // stays behind the error prompt.
                showNetworkError();
                return;
            }
            this.activity.loadingWheel.stopSpinning();
            // 8 is View.GONE, which removes the loading layer from the layout.
            this.activity.loadingLayout.setVisibility(8);
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        this.activity.loadingWheel.stopSpinning();
        // The dialog is skipped when the activity is already finishing, so no prompt is shown over
        // a closing window.
        if (!this.activity.isFinishing()) {
            this.activity.promptDialog.setCancelable(false);
            this.activity.promptDialog.showPrompt("", "网络不给力", "", "确定", "");
            this.activity.promptDialog.setListener(new AtlasNetErrorDialogListener(this));
            this.activity.promptDialog.show();
        }
    }
}
