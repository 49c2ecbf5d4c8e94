/*
 * Sends message -1 to MainActivity's handler when an ad image is tapped; MainHandler then opens
 * the ad on screen.
 */
package com.zennotec.qd.activity;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	
	final ImageSwitcherFactory factory;
	
	ImageClickListener(ImageSwitcherFactory factory)
	{
		this.factory = factory;
	}
	
	@Override
	public void onClick(View v)
	{
		factory.activity.handler.sendEmptyMessage(-1);
	}
}
