/*
 * Handler holding an AtlasActivity reference; handleMessage passes every message straight to the
 * base Handler without any extra handling.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class AtlasHandler2 extends Handler {
    final AtlasActivity activity;

    AtlasHandler2(final AtlasActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
    }
}
