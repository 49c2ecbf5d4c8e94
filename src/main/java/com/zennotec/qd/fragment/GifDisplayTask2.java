/*
 * Run on the thread of the handler it is posted to; it decodes the downloaded file into a
 * GifDrawable and sets it on the ImageView. A decode IOException is only printed and leaves the
 * view unchanged.
 */
package com.zennotec.qd.fragment;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/** 开启新闻List主线程加载GIF图片类 */
class GifDisplayTask2 implements Runnable {
    private final File imageFile;
    private final ImageView imageView;
    final ImageDownloadTask4 downloader;

    GifDisplayTask2(ImageDownloadTask4 downloader, ImageView imageView, File imageFile) {
        this.downloader = downloader;
        this.imageView = imageView;
        this.imageFile = imageFile;
    }

    @Override
    public void run() {
        try {
            imageView.setImageDrawable(new GifDrawable(imageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
