/*
 * Fetches an image for ZhuanTiActivity on a worker thread and stores it under the app's Cache
 * directory. The file is named by the MD5-based name of its URL, so downloading the same URL again
 * overwrites one file. When the download finishes, an ImageSetRunnable is posted to a Handler on
 * the main looper, which then puts the file into the ImageView. Nothing is posted when the
 * response is not 200, when external storage is not "mounted", or when any exception occurs,
 * because all such exceptions are caught and logged.
 */
package com.zennotec.qd.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask3 implements Runnable {
    final ZhuanTiActivity activity;
    private final String imageUrl;
    private final ImageView imageView;

    ImageDownloadTask3(ZhuanTiActivity zhuanTiActivity, String str, ImageView imageView) {
        this.activity = zhuanTiActivity;
        this.imageUrl = str;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.imageUrl).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Read and connect timeouts are both 10000 ms. A timeout throws, and the catch block
            // ends the task.
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // The write happens only on a 200 response with mounted external storage. Otherwise
            // the method returns without touching the view.
            if (httpURLConnection.getResponseCode() == 200 && Environment.getExternalStorageState().equals("mounted")) {
                String str = AppConfig.APP_DATA_DIR + "Cache";
                File file = new File(str);
                if (!file.exists()) {
                    // mkdirs creates the whole Cache path when it is missing.
                    file.mkdirs();
                }
                file = new File(str + "/" + new Md5FileNameGenerator().generate(this.imageUrl));
                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    try {
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Bytes move through a 2048-byte buffer until read signals end of
                            // stream with -1. A 3000-byte image, for instance, takes one full
                            // chunk and then a 952-byte one.
                            byte[] bArr = new byte[2048];
                            while (true) {
                                int read = inputStream.read(bArr);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(bArr, 0, read);
                            }
                            fileOutputStream.flush();
                        } finally {
                            // Each finally block closes its own resource, so the output, the input
                            // and the connection are all released even if a write fails.
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    // Disconnect runs last, after both streams are closed.
                    httpURLConnection.disconnect();
                }
                // show the downloaded image on the UI thread
                new Handler(Looper.getMainLooper()).post(new ImageSetRunnable(this, this.imageView, file));
            }
        } catch (Exception e) {
            // Network, file and decode-setup failures all end here and are only logged.
            e.printStackTrace();
        }
    }
}
