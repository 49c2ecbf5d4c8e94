/*
 * Handles the topic-detail reply for CommunityWebActivity. The master post and reply list from the
 * JSON are rendered to HTML, written to a file and loaded into the WebView. The topic is then
 * marked read in the local "read" table and a usage report is sent. A null reply, or a failure
 * before the page is loaded, shows a non-cancelable network-error prompt whose confirm closes the
 * activity.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;

import java.util.List;

import org.json.JSONObject;

class TopicLoadHandler extends Handler {
    TopicLoadHandler(CommunityWebActivity host) {
        this.activity = host;
    }

    final CommunityWebActivity activity;

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            // This flag is set only after the page load is issued, so failures in the read-marking
            // or report steps are logged without showing the error prompt.
            boolean loaded = false;
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                JsonParser parser = new JsonParser();
                this.activity.topPost = parser.parseContentValues(json.getJSONObject("result").getJSONObject("master"));
                List<ContentValues> postList = parser.parseContentValuesList(json.getJSONObject("result").getJSONArray("posts"));
                this.activity.contentHtml = this.activity.buildPostHtml(this.activity.topPost, postList);
                // saveHtmlToFile's result is used as a path, so the WebView loads the saved HTML
                // through a local file URL.
                this.activity.webView.loadUrl("file://" + this.activity.saveHtmlToFile(this.activity.contentHtml));
                loaded = true;
                DatabaseManager manager = DatabaseManager.getInstance(this.activity);
                List<ContentValues> readList = manager.queryByThreeColumns(
                        "read",
                        "type",
                        "1",
                        "topic_id",
                        this.activity.topic.getAsString("topic_id"),
                        "board_id",
                        this.activity.topic.getAsString("board_id"));
                // A row with type "1" and this topic_id and board_id is inserted only when none
                // exists yet, so repeat visits leave a single row.
                if (readList.size() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("id", "");
                    values.put("topic_id", this.activity.topic.getAsString("topic_id"));
                    values.put("board_id", this.activity.topic.getAsString("board_id"));
                    values.put("type", "1");
                    manager.insert("read", values);
                }
                StringBuilder url = new StringBuilder();
                url.append("http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode=");
                url.append(AppConfig.getAndroidId(this.activity));
                url.append(AppConfig.getUserIdParam(this.activity));
                url.append("&version=");
                url.append(AppConfig.getVersionName(this.activity));
                url.append("&system=");
                url.append(AppConfig.getOsVersion());
                url.append("&model=");
                url.append(AppConfig.getDeviceModel());
                url.append("&columntype=details");
                url.append(AppConfig.getTokenParam(this.activity));
                url.append("&tid=");
                url.append(this.activity.topic.getAsString("topic_id"));
                url.append("&title=");
                // String.valueOf turns a missing subject into the text "null" before encoding,
                // while topic_id and board_id are appended as they are.
                url.append(Uri.encode(String.valueOf(this.activity.topic.getAsString("subject"))));
                url.append("&bid=");
                url.append(this.activity.topic.getAsString("board_id"));
                url.append(AppConfig.getMacAddressParam(this.activity));
                url.append(AppConfig.getClubIdParam(this.activity));
                HttpRequests.getSimple(0, null, url.toString());
            } catch (Exception e) {
                e.printStackTrace();
                if (!loaded) {
                    showNetworkError();
                }
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * Stops the loading wheel even when the activity is finishing, but opens the prompt only while
     * it is not, so no dialog is shown on a closing activity.
     */
    private void showNetworkError() {
        this.activity.loadingWheel.stopSpinning();
        if (!this.activity.isFinishing()) {
            // Non-cancelable, so the user has to answer through NetworkErrorDialogListener.
            this.activity.confirmDialog.setCancelable(false);
            this.activity.confirmDialog.showPrompt("", "\u7f51\u7edc\u4e0d\u7ed9\u529b", "", "确定", "");
            this.activity.confirmDialog.setListener(new NetworkErrorDialogListener(this));
            this.activity.confirmDialog.show();
        }
    }
}
