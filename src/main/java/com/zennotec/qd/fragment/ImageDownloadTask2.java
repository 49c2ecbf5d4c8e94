/*
 * Downloads an image URL into the app's Cache directory on external storage, then posts
 * GifDisplayTask to show the saved file. The file name comes from the image loader's
 * Md5FileNameGenerator, so a given URL always maps to the same file and a repeat download
 * overwrites it. If the response is not 200 or storage is not mounted, nothing is saved or shown.
 * Any exception is only logged.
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

// 加载缓存至SD卡
	class ImageDownloadTask2 implements Runnable {
		final NewsListFragment fragment;
		private final String url;
		private final ImageView imageView;

		ImageDownloadTask2(NewsListFragment fragment, String url, ImageView imageView) {
			this.fragment = fragment;
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			try {
				URL imgUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
				conn.setRequestMethod("GET");
				// Ten-second connect and read timeouts bound how long this worker blocks. It does
				// network I/O, so it must run off the main thread.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(10000);
				conn.setDoInput(true);
				conn.connect();
				int responseCode = conn.getResponseCode();
				File file = null;
				if (responseCode == HttpURLConnection.HTTP_OK) {
					boolean isSDCardExist = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					if (isSDCardExist) {
						String path = AppConfig.APP_DATA_DIR + "Cache";
						File dir = new File(path);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// The same URL hashes to the same name, so the existing file is reused and
						// its content replaced.
						file = new File(path + "/" + new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url));
						if (!file.exists()) {
							file.createNewFile();
						}
						try {
							InputStream is = conn.getInputStream();
							// The nested try/finally blocks close the output stream, then the
							// input stream, then the connection, even when a read or write fails.
							try {
								OutputStream os = new FileOutputStream(file);
								try {
									byte[] buffer = new byte[2048];
									int b;
									// Copies in 2048-byte chunks until read returns -1 at the end
									// of the stream.
									while ((b = is.read(buffer)) != -1) {
										os.write(buffer, 0, b);
									}
									os.flush();
								} finally {
									os.close();
								}
							} finally {
								is.close();
							}
						} finally {
							conn.disconnect();
						}
						// This is only reached after a full copy. The display is posted to the
						// fragment's handler so that the view is changed there and not on this
						// worker.
						fragment.handler.post(new GifDisplayTask(this, imageView, file));
					}
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
