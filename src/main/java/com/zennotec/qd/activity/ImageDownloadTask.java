/*
 * Downloads one image URL into the app's Cache folder, then shows it as an animated GIF. run()
 * makes a GET request with 10-second read and connect timeouts. Only on response 200 with external
 * storage mounted does it copy the body to a file named by the image loader's MD5 generator. It
 * then posts a GifDisplayTask to the activity's handler so the view is set on that handler's
 * thread. Any exception is printed and nothing is displayed.
 */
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

class ImageDownloadTask implements Runnable {
	final NewsWebActivity activity;
	private final String url;
	private final ImageView imageView;

	ImageDownloadTask(NewsWebActivity activity, String url,
			ImageView imageView) {
		this.activity = activity;
		this.url = url;
		this.imageView = imageView;
	}

	// Downloads the image into the cache folder and shows it as a GIF on the UI thread
	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.setDoInput(true);
			connection.connect();
			if (connection.getResponseCode() == 200
					&& Environment.getExternalStorageState().equals("mounted")) {
				String str4 = AppConfig.APP_DATA_DIR + "Cache";
				File cacheDir = new File(str4);
				if (!cacheDir.exists())
					cacheDir.mkdirs();
				// The same URL always yields the same name, so a repeat download overwrites the
				// cached copy instead of adding a file.
				String str6 = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(this.url);
				File file = new File(str4 + "/" + str6);
				if (!file.exists())
					file.createNewFile();
				InputStream in = null;
				OutputStream out = null;
				try {
					in = connection.getInputStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[2048];
					while (true) {
						int j = in.read(buffer);
						if (j == -1)
							break;
						out.write(buffer, 0, j);
					}
					out.flush();
				} finally {
					// Nested finally blocks mean the output stream is still closed, and the
					// connection still disconnected, even if closing the input stream throws.
					try {
						if (in != null)
							in.close();
					} finally {
						try {
							if (out != null)
								out.close();
						} finally {
							connection.disconnect();
						}
					}
				}
				// Posted only after the streams are closed, so the GIF decoder reads a complete
				// file.
				this.activity.handler.post(new GifDisplayTask(this,
						this.imageView, file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
