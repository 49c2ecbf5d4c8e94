/*
 * Finishes the held ActiveActivity when any message reaches it, whatever its what code or payload.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class ActiveFinishCallback implements Handler.Callback {
    final ActiveActivity activity;

    ActiveFinishCallback(ActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        activity.finish();
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
