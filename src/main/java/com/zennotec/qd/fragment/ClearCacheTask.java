/*
 * Runnable wrapping one call: the fragment's deleteFile on the app data directory, which
 * CacheClearedNotifier later recreates.
 */
package com.zennotec.qd.fragment;

import com.zennotec.qd.util.AppConfig;

import java.io.File;

class ClearCacheTask implements java.lang.Runnable {
    final MeFragment mineFragment;

    ClearCacheTask(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void run() {
        mineFragment.deleteFile(new File(AppConfig.APP_DATA_DIR));
    }
}
