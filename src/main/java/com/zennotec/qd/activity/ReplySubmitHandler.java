/*
 * Handles the server's answer to a posted reply in CommunityWebActivity. It closes any loading or
 * progress dialog that is showing, then treats an integer answer as success. On success it resets
 * the input panel, reloads the topic and sends a usage report. A null answer shows a send-failure
 * toast.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;

class ReplySubmitHandler extends Handler {
    ReplySubmitHandler(CommunityWebActivity host) {
        this.activity = host;
    }

    final CommunityWebActivity activity;

    @Override
    public void handleMessage(Message msg) {
        if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
            this.activity.loadingDialog.dismiss();
        }
        if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        if (msg.obj != null) {
            try {
                // The parsed value is discarded: a non-integer answer throws and lands in the
                // catch, which shows the content-rejected toast. Any exception in the steps below
                // also ends there.
                Integer.parseInt(msg.obj.toString());
                this.activity.hideKeyboard();
                this.activity.resetPictures();
                this.activity.loadTopicInfo();
                this.activity.commentPanel.setVisibility(8);
                this.activity.maskView.setVisibility(8);
                this.activity.messageInput.setText("");
                this.activity.messageInput.setHint("");
                this.activity.replyTitle = "";
                Toast.makeText(this.activity, "发送成功", Toast.LENGTH_SHORT).show();
                // Builds the usage-report request from device, version and account values tagged
                // with columntype=reply, and sends it through HttpRequests.getSimple after the
                // panel has been reset.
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
                url.append("&column=社区&columntype=reply");
                url.append(AppConfig.getTokenParam(this.activity));
                url.append(AppConfig.getMacAddressParam(this.activity));
                url.append(AppConfig.getClubIdParam(this.activity));
                HttpRequests.getSimple(0, null, url.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "回帖内容太少或不合规", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }
}
