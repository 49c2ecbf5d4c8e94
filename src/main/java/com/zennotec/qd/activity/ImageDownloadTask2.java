/*
 * Downloads an image URL with a GET request into a Cache folder under the app data directory,
 * naming the file with the image loader's MD5 name generator. It then posts a GifDisplayTask2 to
 * show the file in the given ImageView. The download runs inside run() itself, so the task must
 * run off the Android main thread, which rejects network calls. Any exception is logged and leaves
 * the view untouched.
 */
package com.zennotec.qd.activity;

import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask2 implements Runnable {
    final SearchNewsActivity activity;

        private final String url;

        private final ImageView imageView;

        ImageDownloadTask2(SearchNewsActivity searchNewsActivity, String str, ImageView imageView) {
            this.activity = searchNewsActivity;
            this.url = str;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            File file;
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setRequestMethod("GET");
                // Both timeouts are 10 seconds; a slow server raises a SocketTimeoutException,
                // which the outer catch handles.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                // Any status other than 200, or external storage that is not mounted, falls
                // through: nothing is written and nothing is shown.
                if (httpURLConnection.getResponseCode() == 200 && Environment.getExternalStorageState().equals("mounted")) {
                    String str = AppConfig.APP_DATA_DIR + "Cache";
                    File file2 = new File(str);
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    // cache file name comes from the image loader's file name generator
                    file = new File(str + "/" + new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(this.url));
                    // FileOutputStream opens the file truncated, so an earlier copy of the same
                    // URL, which has the same MD5 name, is replaced by the new download.
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    try {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                // The copy works in 2 KB chunks; read returns -1 at the end of the
                                // stream, and each write uses only the bytes actually read.
                                byte[] bArr = new byte[2048];
                                while (true) {
                                    int read = inputStream.read(bArr);
                                    if (read == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(bArr, 0, read);
                                }
                                // After the flush, the nested finally blocks close the file, then
                                // the input stream, then the connection, and they do so even when
                                // the copy throws.
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    } finally {
                        httpURLConnection.disconnect();
                    }
                    // Handler() binds to the looper of the thread that runs this task, and
                    // GifDisplayTask2 is posted there.
                    new Handler().post(new GifDisplayTask2(this, this.imageView, file));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
