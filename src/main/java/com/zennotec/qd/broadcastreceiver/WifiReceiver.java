/*
 * Keeps QDApplication.isWifiConnected in step with Wi-Fi network state broadcasts: DISCONNECTED
 * sets it false, CONNECTED sets it true, and every other state leaves it unchanged.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zennotec.qd.QDApplication;

public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Signal-strength (RSSI) changes are received but ignored.
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)){
			
		}
		else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				QDApplication.isWifiConnected = false;
			} else if(netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				QDApplication.isWifiConnected = true;
			}
		}
	}
}
