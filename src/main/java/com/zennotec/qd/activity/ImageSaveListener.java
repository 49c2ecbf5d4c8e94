package com.zennotec.qd.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Only the three-argument a that takes a Bitmap does any work; the other three overrides are
 * empty.
 */
class ImageSaveListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final WelcomeAdHandler owner;

	ImageSaveListener(WelcomeAdHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	// Saves the loaded image as a JPEG named after the hash of its URI
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		try {
			// The file name is the String hashCode of imageUri, so the same string always maps
			// to the same file and a later save overwrites it. hashCode can be negative, giving
			// names such as -12345.jpg.
			String str = AppConfig.APP_DATA_DIR + imageUri.hashCode()
					+ ".jpg";
			OutputStream out = new FileOutputStream(new File(str));
			// Quality 100 is the highest JPEG setting. Any exception, including one from a null
			// bitmap, is only printed.
			loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
