/*
 * Runs on the handler's thread after GifDownloadTask has written the cache file. It decodes the
 * file as an animated GifDrawable and sets it on the view. If decoding throws an IOException, the
 * error is only logged and the view keeps its current image.
 */
package com.zennotec.qd.activity;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class GifSetRunnable implements Runnable {
    final GifDownloadTask downloadTask;
    private final File imageFile;
    private final GifImageView gifView;

    GifSetRunnable(GifDownloadTask gifDownloadTask, GifImageView gifImageView, File file) {
        this.downloadTask = gifDownloadTask;
        this.gifView = gifImageView;
        this.imageFile = file;
    }

    @Override
    public void run() {
        try {
            this.gifView.setImageDrawable(new GifDrawable(this.imageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
