/*
 * Runs on the Timer thread and only sends message 0, so the bar itself is updated on the handler's
 * thread.
 */
package com.zennotec.qd.activity;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    ProgressTimerTask(CustomerWebActivity host) {
        this.activity = host;
    }

    final CustomerWebActivity activity;

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(0);
    }
}
