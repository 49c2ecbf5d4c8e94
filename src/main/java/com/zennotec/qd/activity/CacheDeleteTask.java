/*
 * Runnable that hands the whole AppConfig.APP_DATA_DIR directory to SettingActivity.deleteFile,
 * keeping the delete off whatever code posts it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.util.AppConfig;

import java.io.File;

// 设置页清理缓存：删除应用数据目录（图片缓存由 AdapterRefreshThread 清理，提示与重建目录由 ClearCacheTask 完成）
class CacheDeleteTask implements Runnable {
    final SettingActivity activity;

    CacheDeleteTask(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void run() {
        this.activity.deleteFile(new File(AppConfig.APP_DATA_DIR));
    }
}
