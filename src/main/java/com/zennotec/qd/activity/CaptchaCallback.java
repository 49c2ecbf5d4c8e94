/*
 * Shows a toast for the reply to a captcha request in BindingPhoneActivity.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的结果
 */
class CaptchaCallback implements Handler.Callback {
    final BindingPhoneActivity activity;

    CaptchaCallback(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Used when obj is null or the JSON cannot be parsed.
        String text = "验证码发送失败，请稍后重试";
        if (message.obj != null) {
            try {
                // optString falls back to the default text when the reply has no msg field.
                text = new JSONObject(message.obj.toString()).optString("msg", text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        return true;
    }
}
