/*
 * Handles the reply to a bind-phone request for BindingPhoneActivity. It closes the loading dialog
 * and shows the server's msg. On "success" it saves the phone number passed in at construction
 * under "login" and leaves the page.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号的结果：成功时记下手机号并返回
 */
class BindPhoneCallback implements Handler.Callback {
    final BindingPhoneActivity activity;
    private final String phone;

    BindPhoneCallback(BindingPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Dismissed first so the dialog closes on every path, including failures.
        activity.loadingDialog.dismiss();
        // A null obj means the request gave no body, so the network toast is shown instead.
        if (message.obj == null) {
            Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
            return true;
        }
        try {
            JSONObject result = new JSONObject(message.obj.toString());
            // The server's msg is shown for success and failure alike.
            Toast.makeText(activity, result.optString("msg"), Toast.LENGTH_SHORT).show();
            if ("success".equals(result.optString("result"))) {
                activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
                activity.exitWithAnimation();
            }
        } catch (JSONException e) {
            // Unparseable replies are only logged; the user sees no toast.
            e.printStackTrace();
        }
        return true;
    }
}
