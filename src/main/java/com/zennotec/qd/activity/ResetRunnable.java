/*
 * When run, it reads the settings screen's cache size again and shows it through showCacheSize.
 */
package com.zennotec.qd.activity;

class ResetRunnable implements Runnable {
    final SettingActivity activity;

        ResetRunnable(SettingActivity settingActivity) {
            this.activity = settingActivity;
        }

        @Override
        public void run() {
            this.activity.showCacheSize();
        }
    }
