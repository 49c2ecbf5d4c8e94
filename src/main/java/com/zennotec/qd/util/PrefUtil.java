/*
 * Thin helpers over SharedPreferences: every read and write opens the named file in private mode
 * through the application context, so any Context works and none is retained. Reads fall back to
 * defaults when a key is missing, and writes use commit(), which saves to disk before returning on
 * the calling thread.
 */
package com.zennotec.qd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefUtil {

	public final static String getString2(final Context context,
			final String file, final String key) {
		SharedPreferences p = getPrefs(context, file);
		// A missing key yields an empty string, not null, and getToken inherits this.
		return p.getString(key, "");
	}

	public final static Map<String, ?> getAll2(final Context context,
			final String file, final String key) {
		SharedPreferences p = getPrefs(context, file);
		return p.getAll();
	}

	public final static int getInt2(final Context context, final String file,
			final String key) {
		SharedPreferences p = getPrefs(context, file);
		// A missing key yields 0, so a stored 0 and an absent key look the same to callers.
		return p.getInt(key, 0);
	}

	public final static void putString2(final Context context,
			final String file, final String key, final String val) {

		SharedPreferences p = getPrefs(context, file);
		// commit() blocks until the value is written; its boolean result is not returned here,
		// unlike in setPushEnabled.
		p.edit().putString(key, val).commit();
	}

	public final static void putInt2(final Context context, final String file,
			final String key, final int val) {

		SharedPreferences p = getPrefs(context, file);
		p.edit().putInt(key, val).commit();
	}

	private final static SharedPreferences getPrefs(final Context context,
			final String file) {
		return context.getApplicationContext().getSharedPreferences(file,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取token
	 * 
	 * @param context
	 *            Context
	 * @return 获取的token
	 */
	public final static String getToken(final Context context) {
		return getString2(context, "login", "token");
	}

	/**
	 * Writes into the same login file that getToken reads, under the key money; setScore does the
	 * same under score.
	 */
	public final static void setMoney(final Context context, final int money) {

		SharedPreferences p = getPrefs(context, "login");
		p.edit().putInt("money", money).commit();
	}

	public final static void setScore(final Context context, final int score) {

		SharedPreferences p = getPrefs(context, "login");
		p.edit().putInt("score", score).commit();
	}

	/**
	 * This and the three methods below are instance methods using the setting file; push defaults
	 * to true when never set, while wutu defaults to false.
	 */
	public boolean isPushEnabled(final Context context) {
		return context.getApplicationContext()
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean("push", true);
	}

	public boolean setPushEnabled(final Context context, final boolean value) {
		return context.getApplicationContext()
				.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("push", value).commit();
	}

	public boolean isWutuEnabled(final Context context) {
		return context.getApplicationContext()
				.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getBoolean("wutu", false);
	}

	public boolean setWutuEnabled(final Context context, final boolean value) {
		return context.getApplicationContext()
				.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putBoolean("wutu", value).commit();
	}

}
