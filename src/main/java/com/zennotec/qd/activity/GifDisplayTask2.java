/*
 * Decodes a downloaded file as an animated GIF and sets it on an ImageView. ImageDownloadTask2
 * posts this task through a Handler once the file has been written.
 */
package com.zennotec.qd.activity;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class GifDisplayTask2 implements Runnable {
    final ImageDownloadTask2 owner;

    private final ImageView imageView;

        private final File file;

        GifDisplayTask2(ImageDownloadTask2 imageDownloadTask, ImageView imageView2, File file2) {
            this.owner = imageDownloadTask;
            this.imageView = imageView2;
            this.file = file2;
        }

        @Override
        public void run() {
            try {
                // GifDrawable reads the file in its constructor; if the file cannot be read or
                // decoded it throws an IOException, which is logged and leaves the view unchanged.
                this.imageView.setImageDrawable(new GifDrawable(this.file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
