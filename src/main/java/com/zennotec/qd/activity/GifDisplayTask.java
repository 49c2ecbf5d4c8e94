package com.zennotec.qd.activity;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Shows the downloaded file as a GifDrawable. A file that cannot be read as a GIF throws
 * IOException, which is only printed, and the image stays as it was.
 */
class GifDisplayTask implements Runnable {
	final ImageDownloadTask task;
	private final ImageView imageView;
	private final File file;

	GifDisplayTask(ImageDownloadTask paramImageDownloadTask,
			ImageView paramImageView, File paramFile) {
		this.task = paramImageDownloadTask;
		this.imageView = paramImageView;
		this.file = paramFile;
	}

	@Override
	public void run() {
		try {
			ImageView localImageView = this.imageView;
			File localFile = this.file;
			GifDrawable localGifDrawable = new GifDrawable(localFile);
			localImageView.setImageDrawable(localGifDrawable);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}
}
