/*
 * Handler bound to the favorites activity that passes each message to the default Handler
 * behaviour and does nothing more.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

class ShouCangNoOpHandler extends Handler {
	final ShouCangActivity activity;

	ShouCangNoOpHandler(ShouCangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
