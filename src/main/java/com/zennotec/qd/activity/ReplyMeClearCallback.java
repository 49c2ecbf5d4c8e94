/*
 * Processes the reply to clearing the reply-me marker. When the parsed JSON has code "OK", it sets
 * "replyme" to false in the given preferences and hides the marker icon. Any other code leaves
 * both unchanged.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyMeClearCallback implements Handler.Callback {
    final XiaoXiActivity activity;
    private final SharedPreferences preferences;

    ReplyMeClearCallback(XiaoXiActivity xiaoXiActivity, SharedPreferences sharedPreferences) {
        this.activity = xiaoXiActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.obj != null) {
            JsonParser jsonParser = new JsonParser();
            try {
                // Input that is not JSON throws a JSONException here, which is only logged.
                ContentValues parseContentValues = jsonParser.parseContentValues(new JSONObject(message.obj.toString()));
                SharedPreferences.Editor edit = this.preferences.edit();
                if (TextUtils.equals(parseContentValues.getAsString("code"), "OK")) {
                    edit.putBoolean("replyme", false);
                    // commit writes the flag synchronously before the icon is hidden.
                    edit.commit();
                    this.activity.replyMeIcon.setVisibility(8);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returning false passes the message on to the Handler's own handleMessage as well.
        return false;
    }
}
