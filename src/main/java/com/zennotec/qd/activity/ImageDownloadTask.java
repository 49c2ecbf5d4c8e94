package com.zennotec.qd.activity;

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
 * Must run off the main thread because it opens a network connection.
 */
class ImageDownloadTask implements Runnable {
	final NewsWebActivity activity;
	private final String url;
	private final ImageView imageView;

	ImageDownloadTask(NewsWebActivity paramNewsWebActivity, String paramString,
			ImageView paramImageView) {
		this.activity = paramNewsWebActivity;
		this.url = paramString;
		this.imageView = paramImageView;
	}

	// Downloads the image into the cache folder and shows it as a GIF on the UI thread
	@Override
	public void run() {
		try {
			HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
			localHttpURLConnection.setRequestMethod("GET");
			localHttpURLConnection.setReadTimeout(10000);
			localHttpURLConnection.setConnectTimeout(10000);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.connect();
			// Non-200 replies and unmounted external storage save nothing and leave the view
			// unchanged.
			if (localHttpURLConnection.getResponseCode() == 200
					&& Environment.getExternalStorageState().equals("mounted")) {
				String str4 = AppConfig.APP_DATA_DIR + "Cache";
				File localFile1 = new File(str4);
				if (!localFile1.exists())
					localFile1.mkdirs();
				String str6 = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(this.url);
				File localFile2 = new File(str4 + "/" + str6);
				if (!localFile2.exists())
					localFile2.createNewFile();
				InputStream localInputStream = null;
				OutputStream localFileOutputStream = null;
				try {
					localInputStream = localHttpURLConnection.getInputStream();
					// FileOutputStream truncates the file, so a repeat download replaces the earlier
					// bytes.
					localFileOutputStream = new FileOutputStream(localFile2);
					// Copies in 2048-byte chunks. read returns -1 at end of stream and may return a
					// short count, so only j bytes are written each time.
					byte[] buffer = new byte[2048];
					while (true) {
						int j = localInputStream.read(buffer);
						if (j == -1)
							break;
						localFileOutputStream.write(buffer, 0, j);
					}
					localFileOutputStream.flush();
				} finally {
					try {
						if (localInputStream != null)
							localInputStream.close();
					} finally {
						try {
							if (localFileOutputStream != null)
								localFileOutputStream.close();
						} finally {
							localHttpURLConnection.disconnect();
						}
					}
				}
				// Posting to activity.handler means the ImageView is touched on that handler's
				// thread. Any exception before this point leaves the view as it was.
				this.activity.handler.post(new GifDisplayTask(this,
						this.imageView, localFile2));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
