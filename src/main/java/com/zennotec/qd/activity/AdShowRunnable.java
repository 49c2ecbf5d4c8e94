/*
 * Shows the first welcome ad with a fade-in and starts a tappable countdown bar; does nothing when
 * welcomeAds is empty.
 */
package com.zennotec.qd.activity;

import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;

import java.io.File;

class AdShowRunnable implements Runnable {
	
	final MainActivity activity;
	
	AdShowRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		if (activity.welcomeAds.size() >= 1)
		{
			activity.adSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
			// The post-increment reads ad 0 and leaves adIndex at 1, which MainHandler's message 0
			// and its click handling rely on.
			activity.adSwitcher.setImageURI(Uri.fromFile(new File(AppConfig.APP_DATA_DIR + activity.welcomeAds.get(activity.adIndex++).getAsString("url").hashCode() + ".jpg")));
			activity.countdownBar.setVisibility(View.VISIBLE);
			activity.countdownBar.startCountdown();
			activity.countdownBar.setOnClickListener(new AdClickListener(this));
		}
	}
}
