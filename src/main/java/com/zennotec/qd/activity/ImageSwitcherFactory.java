/*
 * Builds each child ImageView for the ad switcher: full-size, centre-cropped and clickable, with a
 * listener that reports taps to MainHandler.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {
	
	final MainActivity activity;
	
	ImageSwitcherFactory(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public View makeView()
	{
		ImageView imageView = new ImageView(activity);		
		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setClickable(true);
		// Each view gets its own listener; ViewSwitcher calls makeView for every child it holds,
		// so all children report taps.
		imageView.setOnClickListener(new ImageClickListener(this));
		
		return imageView;
	}
}
