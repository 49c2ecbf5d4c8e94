/*
 * Replaces an image view's content with an animated GIF decoded from a file. Since it touches a
 * view it must run on the main thread, and an unreadable file only prints the error and leaves the
 * view unchanged.
 */
package com.zennotec.qd.fragment;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class GifImageTask implements Runnable {
    final ImageDownloadTask3 owner;
    private final ImageView imageView;
    private final File gifFile;

    GifImageTask(ImageDownloadTask3 task, ImageView view, File file) {
        super();
        owner = task;
        imageView = view;
        gifFile = file;
    }

    @Override
    public void run() {
        try {
            imageView.setImageDrawable(new GifDrawable(this.gifFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
