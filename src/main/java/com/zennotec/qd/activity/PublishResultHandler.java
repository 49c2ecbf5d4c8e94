/*
 * Handles the server reply to publishing a post from WriteTiezi. It first closes any loading or
 * progress dialog still showing, then parses message.obj as JSON. When error_code is 0 it clears
 * the uploaded picture URLs and submits mission "mis_8". It then shows a non-cancelable success
 * prompt whose confirm closes the activity and fires a behaviour report request. Other codes show
 * the server's "reason" in a toast, and a null or unparsable reply shows a generic failure toast.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.MissionManager;

import org.json.JSONObject;

class PublishResultHandler extends Handler {
    final WriteTiezi activity;

    PublishResultHandler(WriteTiezi activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Each dialog is null-checked and dismissed only while showing, so this works whether or
        // not each one was used.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        if (message.obj != null) {
            try {
                JSONObject json = new JSONObject(message.obj.toString());
                // optInt returns 0 when error_code is missing, so a JSON reply without that key is
                // treated as success.
                if (json.optInt("error_code") == 0) {
                    this.activity.uploadedPicUrls.clear();
                    new MissionManager(this.activity).submitMission("mis_8");
                    // With the prompt non-cancelable, the back key cannot dismiss it, and the user
                    // must press the confirm button.
                    this.activity.promptDialog.setCancelable(false);
                    this.activity.promptDialog.showPrompt("", "发送成功！", "", "确定", "");
                    this.activity.promptDialog.setListener(new PublishSuccessDialogListener(this));
                    this.activity.promptDialog.show();
                    // report the user behaviour to the server
                    HttpRequests.getSimple(0, null, "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode=" + AppConfig.getAndroidId(this.activity) + AppConfig.getUserIdParam(this.activity) + "&version=" + AppConfig.getVersionName(this.activity) + "&system=" + AppConfig.getOsVersion() + "&model=" + AppConfig.getDeviceModel() + "&column=社区" + "&columntype=create" + AppConfig.getTokenParam(this.activity) + "&bid=" + this.activity.boardId + AppConfig.getMacAddressParam(this.activity) + AppConfig.getClubIdParam(this.activity));
                    // The return keeps the success path from reaching the failure toasts below.
                    return;
                }
                // optString gives "" when "reason" is absent, which shows an empty toast.
                Toast.makeText(this.activity, json.optString("reason"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }
}
