/*
 * Downloads one image URL on a background thread into the app's cache directory, naming the file
 * with the MD5-based generator so loadImage can find it later. The file is saved only after an
 * HTTP 200 reply while external storage is mounted, and then an ImageDisplayRunnable posted to the
 * fragment handler shows it. Any exception prints a trace and nothing is displayed.
 */
package com.zennotec.qd.fragment;

import android.os.Environment;
import android.widget.ImageView;

import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask implements Runnable {
    final CommunityFragment fragment;
    private final ImageView imageView;
    private final String url;

    ImageDownloadTask(CommunityFragment communityFragment, String url, ImageView imageView) {
        this.fragment = communityFragment;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            URL urlObj = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            try {
            connection.setRequestMethod("GET");
            // Connecting and reading each time out after 10 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            // On any other status, or with storage not mounted, nothing is written or displayed.
            if (connection.getResponseCode() == 200 && Environment.getExternalStorageState().equals("mounted")) {
                String fileDirPath = new StringBuilder(String.valueOf(AppConfig.APP_DATA_DIR)).append("Cache").toString();
                File fileDir = new File(fileDirPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(new StringBuilder(String.valueOf(fileDirPath)).append("/").append(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(this.url)).toString());
                // An existing file is overwritten, since FileOutputStream truncates it before
                // writing.
                if (!file.exists()) {
                    file.createNewFile();
                }
                InputStream inputStream = connection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The body is copied 2048 bytes at a time until read returns -1 at end of stream.
                byte[] bytes = new byte[2048];
                try {
                while (true) {
                    int len = inputStream.read(bytes);
                    if (len == -1) {
                        break;
                    }
                    fileOutputStream.write(bytes, 0, len);
                }
                fileOutputStream.flush();
                } finally {
                    // The nested finally blocks close the input stream even when closing the
                    // output stream throws.
                    try {
                        fileOutputStream.close();
                    } finally {
                        inputStream.close();
                    }
                }
                connection.disconnect();
                // The view is updated through the fragment handler rather than on this worker
                // thread.
                this.fragment.handler.post(new ImageDisplayRunnable(this, this.imageView, file));
            }
            } finally {
                // The connection is also closed on failure paths.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
