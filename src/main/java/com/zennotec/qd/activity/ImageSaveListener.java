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

	ImageSaveListener(WelcomeAdHandler paramWelcomeAdHandler) {
		this.owner = paramWelcomeAdHandler;
	}

	@Override
	public void onLoadingStarted(String paramString, View paramView) {
	}

	@Override
	public void onLoadingFailed(String paramString, View paramView,
			FailReason paramFailReason) {
	}

	// Saves the loaded image as a JPEG named after the hash of its URI
	@Override
	public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
		try {
			// The file name is the String hashCode of paramString, so the same string always maps
			// to the same file and a later save overwrites it. hashCode can be negative, giving
			// names such as -12345.jpg.
			String str = AppConfig.APP_DATA_DIR + paramString.hashCode()
					+ ".jpg";
			OutputStream localOutputStream = new FileOutputStream(new File(str));
			Bitmap localBitmap = paramBitmap;
			Bitmap.CompressFormat localCompressFormat = Bitmap.CompressFormat.JPEG;
			// Quality 100 is the highest JPEG setting. Any exception, including one from a null
			// bitmap, is only printed.
			localBitmap.compress(localCompressFormat, 100, localOutputStream);
			localOutputStream.flush();
			localOutputStream.close();
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onLoadingCancelled(String paramString, View paramView) {
	}
}
