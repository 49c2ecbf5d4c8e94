/*
 * Reacts to image loading on the single image screen. On failure the photo view shows a
 * placeholder resource; on success the loaded view grows from 70% to full size on both axes over
 * 300 ms. Start and cancel events are ignored.
 */
package com.zennotec.qd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennotec.qd.R;

class SingleImageLoadListener implements ImageLoadingListener {
	final SingleImageActivity activity;

	SingleImageLoadListener(SingleImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.photoView.setImageResource(R.mipmap.jiazai_night);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f,
				1.0f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f,
				1.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		// Playing both scale animators together keeps the growth even on both axes.
		animatorSet.play(animatorX).with(animatorY);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	@Override
	public void onLoadingCancelled(String s, View view) {

	}
}
