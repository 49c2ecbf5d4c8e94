/*
 * Runnable that ImageDownloadTask posts to the activity handler. It decodes the downloaded file as
 * a GifDrawable and sets it on the target ImageView.
 */
package com.zennotec.qd.activity;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class GifDisplayTask implements Runnable {
	final ImageDownloadTask task;
	private final ImageView imageView;
	private final File file;

	GifDisplayTask(ImageDownloadTask task,
			ImageView imageView, File file) {
		this.task = task;
		this.imageView = imageView;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			this.imageView.setImageDrawable(new GifDrawable(this.file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
