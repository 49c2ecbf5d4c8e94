/*
 * Runnable that finishes a cache clear on screen: it hides the fragment's loading dialog if one is
 * shown, toasts the freed size, and recreates the app data directory.
 */
package com.zennotec.qd.fragment;

import android.widget.Toast;

import com.zennotec.qd.util.AppConfig;

import java.io.File;

class CacheClearedNotifier implements java.lang.Runnable {
    final MeFragment mineFragment;

    private final String cacheSize;

    CacheClearedNotifier(MeFragment mineFragment, String cacheSize) {
        this.mineFragment = mineFragment;
        this.cacheSize = cacheSize;
    }

    @Override
    public void run() {
        // The dialog may be null or already gone, so both are checked before dismissing.
        if (mineFragment.loadingDialog != null && mineFragment.loadingDialog.isShowing()) {
            mineFragment.loadingDialog.dismiss();
        }
        Toast.makeText(mineFragment.activity, "为您成功清理" + cacheSize + "缓存", Toast.LENGTH_SHORT).show();
        // ClearCacheTask hands this same directory to deleteFile, so it is created again when
        // missing.
        File dir = new File(AppConfig.APP_DATA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
