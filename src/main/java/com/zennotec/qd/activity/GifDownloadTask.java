/*
 * Downloads an image URL on a background thread into the app's Cache directory. It then posts a
 * GifSetRunnable to the activity's handler, which sets the file on the GifImageView on that
 * handler's thread. The file name is derived from the URL with Md5FileNameGenerator, so a given
 * URL always maps to the same file and a repeat download overwrites it. Nothing is posted when the
 * status is not 200, when external storage is not "mounted", or when any step throws.
 */
package com.zennotec.qd.activity;

import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

class GifDownloadTask implements Runnable {
    final AtlasActivity activity;
    private final String imageUrl;
    private final GifImageView gifView;

    GifDownloadTask(AtlasActivity atlasActivity, String str, GifImageView gifImageView) {
        this.activity = atlasActivity;
        this.imageUrl = str;
        this.gifView = gifImageView;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.imageUrl).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Both timeouts are 10 seconds. Hitting either one throws, and the task ends in the
            // catch block with nothing shown.
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // The body is saved only on HTTP 200 with external storage mounted. Any other case
            // ends the task silently.
            if (httpURLConnection.getResponseCode() == 200 && Environment.getExternalStorageState().equals("mounted")) {
                String str = AppConfig.APP_DATA_DIR + "Cache";
                File file = new File(str);
                if (!file.exists()) {
                    // mkdirs also creates any missing parent directories of the cache folder.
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
                            // The copy runs in 2048-byte chunks until read returns -1 at end of
                            // stream. For example, a 5000-byte body is written as 2048, 2048 and
                            // then 904 bytes.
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
                            // The nested finally blocks close the file, then the input stream,
                            // then disconnect, even when the copy throws.
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    httpURLConnection.disconnect();
                }
                // This post is reached only after the copy has finished and the streams are
                // closed, so the drawable is built from a fully written file.
                this.activity.handler.post(new GifSetRunnable(this, this.gifView, file));
            }
        } catch (Exception e) {
            // Every failure is only logged, and the view keeps whatever it showed before.
            e.printStackTrace();
        }
    }
}
