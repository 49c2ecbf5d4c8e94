/*
 * Loads the weekly fortune for the activity's name, passing whether slot 1 was already loaded,
 * then marks slot 1 as loaded for any later run.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.fragment.WeekFortuneFragment;

class ConstellationLoadRunnable implements Runnable {
    ConstellationLoadRunnable(ConstellationActivity host) {
        this.activity = host;
    }

    final ConstellationActivity activity;

    @Override
    public void run() {
        WeekFortuneFragment.loadFortune(this.activity.name, this.activity.loaded[1]);
        this.activity.loaded[1] = true;
    }
}
