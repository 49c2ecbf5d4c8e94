/*
 * Reads a string from this app's manifest meta-data through PackageManager.
 */
package com.zennotec.qd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
	
	public String getMetaDataString(Context context, String name) {
		String metaData = null;
		// Null context or name, an unknown package, no meta-data bundle or an absent or non-string
		// key all give null.
		if (context == null || name == null) {
			return null;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			if (bundle != null) {
				metaData = bundle.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {}
		return metaData;
	}

}
