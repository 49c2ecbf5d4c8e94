/*
 * Image-loader listener that writes each loaded bitmap to the app data directory as a JPEG at
 * quality 100. The start, failure and cancel callbacks do nothing, so a failed load leaves no
 * file, and WelcomeAdCallback requests the image again next time.
 */
package com.zennotec.qd.broadcastreceiver;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class AdImageSaver implements ImageLoadingListener {
    final WelcomeAdCallback adCallback;

    AdImageSaver(final WelcomeAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view) {

    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        try {
            // The file name is the URI's hashCode, which is the name WelcomeAdCallback checks for.
            // It can be negative, for example -12345.jpg.
            String fileName = AppConfig.APP_DATA_DIR + s.hashCode() + ".jpg";
            OutputStream outputStream = new FileOutputStream(new File(fileName));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadingCancelled(final String imageUri, final View view) {
    }

}
