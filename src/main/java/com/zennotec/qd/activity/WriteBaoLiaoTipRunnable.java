/*
 * Shows the options popup over the first picture, shifted up by the picture's height, and
 * schedules its dismissal 2.5 seconds later.
 */
package com.zennotec.qd.activity;

import android.os.Handler;

class WriteBaoLiaoTipRunnable implements Runnable {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoTipRunnable(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.optionsDialog.showAsDropDown(activity.picOne, 0,
				-activity.picOne.getHeight());
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread
		// such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new WriteBaoLiaoTipDismissRunnable(this), 2500);
	}
}
