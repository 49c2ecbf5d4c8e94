/*
 * Runs through the news fragment's handler after ImageDownloadTask2 has saved a file. It decodes
 * that file as an animated GIF and sets it on the image view. An IOException from decoding is only
 * logged, and the view then keeps its previous drawable.
 */
package com.zennotec.qd.fragment;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class GifDisplayTask implements Runnable {
		final ImageDownloadTask2 task;
		private final ImageView imageView;
		private final File file;

		GifDisplayTask(ImageDownloadTask2 task, ImageView imageView, File file) {
			this.task = task;
			this.imageView = imageView;
			this.file = file;
		}

		@Override
		public void run() {
			try {
				GifDrawable drawable = new GifDrawable(file);
				imageView.setImageDrawable(drawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
