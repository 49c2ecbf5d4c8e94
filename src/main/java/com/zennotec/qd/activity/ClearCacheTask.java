/*
 * Runs when a cache clear is done. It hides the settings screen's loading dialog if it is showing,
 * refreshes the cache size on screen, shows a success toast, and creates the app data directory
 * again when it is missing.
 */
package com.zennotec.qd.activity;

import android.widget.Toast;

import com.zennotec.qd.util.AppConfig;

import java.io.File;

class ClearCacheTask implements Runnable {
    final SettingActivity activity;

    ClearCacheTask(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void run() {
        // The null check covers the case where the loading dialog was never created.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        this.activity.showCacheSize();
        Toast.makeText(this.activity, "清理成功", Toast.LENGTH_SHORT).show();
        File file = new File(AppConfig.APP_DATA_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
