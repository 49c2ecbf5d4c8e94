/*
 * Downloads the image at url on whichever thread runs it and stores it in a Cache directory under
 * AppConfig.APP_DATA_DIR, named by the Md5FileNameGenerator hash of the url. It then posts a
 * GifDisplayTask2 to the fragment's handler so the GIF is shown on that handler's thread. Nothing
 * is downloaded unless the reply is HTTP 200 and external storage is mounted. Every exception is
 * caught and printed, so a failure leaves the ImageView untouched.
 */
package com.zennotec.qd.fragment;

import android.os.Environment;
import android.widget.ImageView;

import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新闻LIst中GIF异步加载图片类
 */
class ImageDownloadTask4 implements Runnable {
    private final String url;
    private final ImageView imageView;
    final AttentionFragment fragment;
    
    ImageDownloadTask4(AttentionFragment fragment,String url, ImageView imageView) {
        this.fragment = fragment;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
            connection.setRequestMethod("GET");
            // Reading and connecting both time out after 10 seconds; a timeout throws into the
            // outer catch.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.connect();
            // Otherwise the run ends with no file written and nothing posted.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The path is plain concatenation, so APP_DATA_DIR must end with a separator for
                // Cache to be created inside it.
                String savePath = AppConfig.APP_DATA_DIR + "Cache";
                File savePathFile = new File(savePath);
                if (!savePathFile.exists()) {
                    // 创建图片缓存文件
                    savePathFile.mkdirs();
                }
                // The same url always hashes to the same name, so a repeat download overwrites the
                // earlier copy.
                File pictureFile = new File(savePath + "/"
                        + new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url));
                if (!pictureFile.exists()) {
                    pictureFile.createNewFile();
                }
                // The nested finally blocks close the file, then the input stream, then
                // disconnect, even if copying throws. The exception still reaches the outer catch,
                // so no display task is posted.
                try {
                    InputStream inputStream = connection.getInputStream();
                    try {
                        OutputStream outputStream = new FileOutputStream(pictureFile);
                        try {
                            // Copies in 2048-byte chunks until read returns -1; writing only
                            // readLength bytes keeps a short last chunk, for example 500 bytes,
                            // exact.
                            byte[] buffer = new byte[2048];
                            while (true) {
                                int readLength = inputStream.read(buffer);
                                if (readLength == -1) {
                                    break;
                                }
                                outputStream.write(buffer, 0, readLength);
                            }
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    connection.disconnect();
                }
                // Posted only after the streams close, so the GifDrawable reads a complete file.
                fragment.handler.post(new GifDisplayTask2(this, imageView, pictureFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
