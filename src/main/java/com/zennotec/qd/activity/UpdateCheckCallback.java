/*
 * Handles the settings screen's update-check messages. what 0 drops pending what-0 messages and
 * closes the loading dialog. what 1 carries the server's JSON reply, which is copied into the
 * activity's settingValues and compared with the installed versionCode. A higher server vercode
 * opens a prompt using CancelUpdateListener2 and ConfirmUpdateListener2; otherwise an up-to-date
 * toast is shown.
 */
package com.zennotec.qd.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

class UpdateCheckCallback implements Handler.Callback {
    final SettingActivity activity;

    UpdateCheckCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // removeMessages(0) drops any other what-0 messages still queued on the activity's
                // handler.
                this.activity.handler.removeMessages(0);
                if (this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }
                return false;
            case 1:
                if (this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }
                // A null reply only closes the dialog, and nothing is shown to the user.
                if (message.obj == null) {
                    return false;
                }
                String obj = (String) message.obj;
                try {
                    JSONObject jSONObject = new JSONObject(obj);
                    // settingValues is replaced on every reply, and ConfirmUpdateListener2 reads
                    // its url later, so the prompt always acts on the latest reply.
                    this.activity.settingValues = new ContentValues();
                    this.activity.settingValues.put("vercode", jSONObject.getString("vercode"));
                    this.activity.settingValues.put("vername", jSONObject.getString("vername"));
                    this.activity.settingValues.put("alert", jSONObject.getString("alert"));
                    this.activity.settingValues.put("url", jSONObject.getString("url"));
                    int i = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
                    // vercode is stored as a string, and getAsInteger parses it: "42" against an
                    // installed 41 shows the prompt, while 41 or lower shows the toast. A value
                    // that is not a number makes getAsInteger return null, and the unboxing then
                    // throws, which the catch below handles.
                    if (this.activity.settingValues.getAsInteger("vercode").intValue() > i) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setTitle("软件更新");
                        builder.setMessage(this.activity.settingValues.getAsString("alert"));
                        builder.setNegativeButton("取消", new CancelUpdateListener2(this));
                        builder.setPositiveButton("确定", new ConfirmUpdateListener2(this));
                        builder.create().show();
                        return false;
                    }
                    Toast.makeText(this.activity, "您的软件已是最新版本", Toast.LENGTH_SHORT).show();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            default:
                return false;
        }
    }
}
