/*
 * Handler bound to NewsWebActivity whose handleMessage only calls the base Handler method, so
 * messages sent to it cause no action here.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class NewsWebIdleHandler extends Handler {
    final NewsWebActivity activity;

    NewsWebIdleHandler(NewsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
