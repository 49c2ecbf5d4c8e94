/*
 * Broadcast receiver for connectivity changes. When the network is reported as connected and a
 * username is stored in the login prefs, it refreshes MeFragment's user info and reloads the
 * constellation data. Other actions and disconnected states are ignored.
 */
package com.zennotec.qd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
	final MeFragment fragment;

	NetworkChangeReceiver(MeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A missing network info extra, a non-connected state, or an empty or absent username
			// all skip the reload.
			if (info != null && NetworkInfo.State.CONNECTED == info.getState()
					&& !TextUtils.isEmpty(fragment.loginPrefs.getString("username", ""))) {
				fragment.refreshUserInfo();
				fragment.loadConstellation();
			}
		}
	}

}
