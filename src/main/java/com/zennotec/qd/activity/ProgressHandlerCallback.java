/*
 * Advances the progress bar one step for each message 0 from ProgressTimerTask. Message 1, sent
 * when the page finishes, cancels and purges the timer so no further steps arrive.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandlerCallback implements Handler.Callback {
    ProgressHandlerCallback(CustomerWebActivity host) {
        this.activity = host;
    }

    final CustomerWebActivity activity;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.progressBar.setProgress(this.activity.progress);
                this.activity.progress = this.activity.progress + 1;
                break;
            case 1:
                this.activity.timer.cancel();
                this.activity.timer.purge();
                break;
        }
        return false;
    }
}
