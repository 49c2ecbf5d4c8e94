/*
 * Closes a news page opened from a push notification by going to MainActivity (with
 * "isShowProgress" false) after existApp, unless the keyboard had to be hidden first.
 */
package com.zennotec.qd;

import android.content.Intent;

import com.zennotec.qd.util.ActivityManager;
import com.zennotec.qd.util.LauncherHelper;

public class PushNewsContentActivity extends NewsContentActivity {

	@Override
	protected void finishAct() {
		if (!isHiddenKeyboard()) {
			Intent maIntent = new Intent(this, MainActivity.class);
			maIntent.putExtra("isShowProgress", false);
			ActivityManager.getInstance().existApp();
			LauncherHelper.startActivity(this, maIntent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}
}
