/*
 * Starts an activity, then overrides its transition with the slide_left_in and slide_left_out
 * animations, which works only right after startActivity.
 */
package com.zennotec.qd.util;

import android.app.Activity;
import android.content.Intent;

import com.zennotec.qd.R;

public class ActivityLauncher {
	public final static void startActivity(Activity act,Intent intent){
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
