/*
 * Reads the portal's reply to push registration. When its result field is exactly success, it sets
 * collect to false in the welcome preferences, so MyPushMessageReceiver.onBind stops registering.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PushRegisterCallback implements Handler.Callback {
    final MyPushMessageReceiver myPushMessageReceiver;
    private final SharedPreferences preferences;

    PushRegisterCallback(final MyPushMessageReceiver pushMessageReceiver, final SharedPreferences preferences) {
        myPushMessageReceiver = pushMessageReceiver;
        this.preferences = preferences;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                // optString gives an empty string when result is missing. A reply without it, or
                // with any other value, leaves collect true, and the next bind retries.
                String success = object.optString("result");
                if (TextUtils.equals(success, "success")) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("collect", false);
                    edit.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
