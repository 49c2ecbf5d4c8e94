/*
 * Clears the settings screen's image loader disk cache on a separate thread, so the thread that
 * starts it does not wait for the work.
 */
package com.zennotec.qd.activity;

class AdapterRefreshThread extends Thread {
    final SettingActivity activity;

        AdapterRefreshThread(SettingActivity settingActivity) {
            this.activity = settingActivity;
        }

        @Override
        public void run() {
            this.activity.imageLoader.clearDiskCache();
        }
    }
