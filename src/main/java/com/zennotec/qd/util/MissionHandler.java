/*
 * Passes each message whose object is non-null, cast to String, to the mission manager's response
 * parser; others are ignored.
 */
package com.zennotec.qd.util;

import android.os.Handler;
import android.os.Message;

class MissionHandler extends Handler {

	final MissionManager manager;
	
	MissionHandler(MissionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			manager.handleMissionResponse((String)msg.obj);
		}
	}

}
