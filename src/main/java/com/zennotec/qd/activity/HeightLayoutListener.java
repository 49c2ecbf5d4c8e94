/*
 * Records bottomBar's laid-out height into QDApplication.bottomBarHeight, then unregisters itself
 * so it runs once; before layout the height reads 0.
 */
package com.zennotec.qd.activity;

import android.view.ViewTreeObserver;

import com.zennotec.qd.QDApplication;

class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final MainActivity activity;
	
	HeightLayoutListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public void onGlobalLayout()
	{
		QDApplication.bottomBarHeight = activity.bottomBar.getHeight();
		activity.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
