/*
 * Sets a downloaded image file on an ImageView as an animated GIF, and runs when posted to the
 * fragment handler once ImageDownloadTask has saved the file. If decoding fails with IOException,
 * the trace is printed and the view is left as it was.
 */
package com.zennotec.qd.fragment;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class ImageDisplayRunnable implements Runnable {
    final ImageDownloadTask task;
    private final ImageView imageView;
    private final File imageFile;

    ImageDisplayRunnable(ImageDownloadTask imageDownloadTask, ImageView imageView, File imageFile) {
        this.task = imageDownloadTask;
        this.imageView = imageView;
        this.imageFile = imageFile;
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
