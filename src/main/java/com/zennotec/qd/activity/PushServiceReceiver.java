/*
 * A broadcast receiver tied to the settings screen that reacts when the push service reports it
 * was closed or opened. For either action it dismisses the loading dialog if it is showing and
 * saves the new push-enabled flag. A toast appears only when setPushEnabled reports success.
 */
package com.zennotec.qd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennotec.qd.util.PrefUtil;

class PushServiceReceiver extends BroadcastReceiver {
    final SettingActivity activity;

        PushServiceReceiver(SettingActivity settingActivity) {
            this.activity = settingActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PrefUtil prefUtil = new PrefUtil();
            // The two action checks are separate ifs, but the action strings differ, so an intent
            // matches at most one of them.
            if (intent.getAction().equals("com.zennotec.qd.push_service_closed")) {
                if (this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }
                if (prefUtil.setPushEnabled(context, false)) {
                    Toast.makeText(context, "推送服务已关闭！", Toast.LENGTH_SHORT).show();
                }
            }
            if (intent.getAction().equals("com.zennotec.qd.push_service_opened")) {
                if (this.activity.loadingDialog.isShowing()) {
                    this.activity.loadingDialog.dismiss();
                }
                if (prefUtil.setPushEnabled(context, true)) {
                    Toast.makeText(context, "推送服务已打开！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
