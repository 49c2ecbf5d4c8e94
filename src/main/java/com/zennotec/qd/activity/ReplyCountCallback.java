/*
 * Updates the two message tabs of XiaoXiActivity from a count reply. When "status" is "1", it
 * writes the comment and reply counts from "result" into the tab labels. It also shows or hides
 * the reply-me marker from the "replyme" flag stored in the "welcome" preferences.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyCountCallback implements Handler.Callback {
    final XiaoXiActivity activity;

    ReplyCountCallback(XiaoXiActivity xiaoXiActivity) {
        this.activity = xiaoXiActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.obj != null) {
            try {
                JSONObject jSONObject = new JSONObject(message.obj.toString());
                // A reply with any other status, or missing the key, leaves the tabs and marker
                // unchanged.
                if (TextUtils.equals(jSONObject.optString("status"), "1")) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("result");
                    // Counts longer than two characters are capped, so "7" and "42" appear as they
                    // are and "120" becomes "99+". A missing key yields an empty count after the
                    // label.
                    this.activity.commentTab.setText("我的评论 " + (jSONObject2.optString("mycommentCount").length() > 2 ? "99+" : jSONObject2.optString("mycommentCount")));
                    this.activity.replyTab.setText("回复我的 " + (jSONObject2.optString("myreplyCount").length() > 2 ? "99+" : jSONObject2.optString("myreplyCount")));
                    // The flag defaults to false, so the marker is hidden when the flag was never
                    // stored.
                    if (this.activity.getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("replyme", false)) {
                        this.activity.replyMeIcon.setVisibility(0);
                    } else {
                        this.activity.replyMeIcon.setVisibility(8);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
