/*
 * BroadcastReceiver that reloads LiveActivity's content after a login broadcast.
 */
package com.zennotec.qd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录成功后按新的登录信息重新加载直播内容
 *
 */
class LoginReceiver extends BroadcastReceiver {

	final LiveActivity activity;

	LoginReceiver(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both checks must pass: the action must match, and a live must already be loaded, so a
		// login before any liveId is set does nothing.
		if ("com.zennotec.qd.login_success".equals(intent.getAction())
				&& activity.liveId != null) {
			activity.refreshContent();
		}
	}

}
