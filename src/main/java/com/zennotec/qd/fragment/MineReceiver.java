/*
 * Keeps MeFragment's labels in step with broadcasts. A mission update reloads coins from
 * preferences and counts one mission as done. A login success reloads the user info.
 */
package com.zennotec.qd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MineReceiver extends BroadcastReceiver {
    final MeFragment mineFragment;

    MineReceiver(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zennotec.qd.update_mission".equals(action)) {
            mineFragment.goldText.setText(mineFragment.loginPrefs.getInt("money", 0) + "金币");
            // Stops at zero so the count cannot go negative. For example, 1 becomes 0 and the
            // all-done text is shown.
            if (mineFragment.selectedIndex > 0) {
                mineFragment.selectedIndex--;
            }
            mineFragment.missionText.setText(mineFragment.selectedIndex == 0 ? "金币任务全部完成" : mineFragment.selectedIndex + "个金币任务未完成");
        }
        // Tested separately rather than with else, so each action is checked against both names.
        if ("com.zennotec.qd.login_success".equals(action)) {
            mineFragment.refreshUserInfo();
        }
    }
}
