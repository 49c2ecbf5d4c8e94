/*
 * Shows a cache size on the settings screen by formatting the number with the supplied
 * DecimalFormat and appending M, so 12.5 with a pattern of 0.00 reads 12.50M.
 */
package com.zennotec.qd.activity;

import java.text.DecimalFormat;

class SettingCacheSizeTask implements Runnable {
	private final DecimalFormat format;
	private final double size;
	final SettingActivity activity;

	SettingCacheSizeTask(SettingActivity activity, DecimalFormat format, double size) {
		this.activity = activity;
		this.format = format;
		this.size = size;
	}

	@Override
	public void run() {
		activity.cacheText.setText(new StringBuilder(String.valueOf(format.format(size))).append("M").toString());
	}
}
