/*
 * Image loader callback that passes the finished cover bitmap to MeFragment.blurBackground. Start,
 * failure and cancel are ignored, so the background stays as it was unless loading completes.
 */
package com.zennotec.qd.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

// 在背景显示模糊图片
	class CoverImageLoadListener implements ImageLoadingListener {
		final MeFragment fragment;

		CoverImageLoadListener(MeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The fragment may have lost its activity by the time the image arrives; in that case
			// the blur is skipped.
			if (fragment.getActivity() != null) {
				fragment.blurBackground(loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}
