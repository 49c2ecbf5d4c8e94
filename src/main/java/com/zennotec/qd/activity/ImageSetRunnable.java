/*
 * Runs on the main thread once ImageDownloadTask3 has saved the file. It wraps the file in a
 * GifDrawable and sets it as the ImageView's drawable. An IOException from decoding is logged, and
 * the view is left unchanged.
 */
package com.zennotec.qd.activity;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class ImageSetRunnable implements Runnable {
    final ImageDownloadTask3 downloadTask;
    private final File imageFile;
    private final ImageView imageView;

    ImageSetRunnable(ImageDownloadTask3 imageDownloadTask3, ImageView imageView, File file) {
        this.downloadTask = imageDownloadTask3;
        this.imageView = imageView;
        this.imageFile = file;
    }

    @Override
    public void run() {
        try {
            this.imageView.setImageDrawable(new GifDrawable(this.imageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
