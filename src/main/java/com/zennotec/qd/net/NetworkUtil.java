package com.zennotec.qd.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * a util class, used to tell network is available or not
 * 
 */
public class NetworkUtil {

	/**
	 * check network is available
	 * 
	 * @param context
	 *            app context
	 * @return a boolean value, true is available, false is unavailable
	 */
	public static final boolean isNetConnected(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();
		if (null != netInfo && netInfo.isConnected())
			return true;
		return false;
	}
}
