/*
 * ImageLoader listener for the preview of picked media in LiveActivity. Only a failed load does
 * anything: it clears the choice so an unreadable file is not sent.
 */
package com.zennotec.qd.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 显示所选图片/视频的加载监听，读取失败时撤销选择
 *
 */
class ImageLoadCallback implements ImageLoadingListener {

	final LiveActivity activity;

	ImageLoadCallback(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Clears the selected image or video so nothing unreadable is uploaded.
		activity.resetReplyState();
	}

	/**
	 * The preview is left as ImageLoader showed it; no state changes.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
