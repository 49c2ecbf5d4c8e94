/*
 * Downloads an image for AdListFragment on whatever thread runs this task, saves it under the
 * app's Cache directory and posts a GifImageTask on the fragment's handler to show the file. The
 * file is saved only for an HTTP 200 response with external storage mounted; otherwise nothing is
 * posted. Any exception is printed and swallowed, and the image view is not touched.
 */
package com.zennotec.qd.fragment;

import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.zennotec.qd.util.AppConfig;

class ImageDownloadTask3 implements Runnable {
	
	final AdListFragment fragment;
	private final String url;
	private final ImageView imageView;
	
	ImageDownloadTask3(final AdListFragment outer, final String url, final ImageView imageView) {
		this.fragment = outer;
		this.url = url;
		this.imageView = imageView;
	}
	
	@Override
	public void run() {
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setRequestMethod("GET");
			// Both the read and the connect timeouts are 10 * 1000 ms, that is 10 seconds.
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.connect();
			
			int code = conn.getResponseCode();
			if (code == 200 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String sdPath = AppConfig.APP_DATA_DIR + "Cache";
				File file = new File(sdPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is Universal Image Loader's MD5 name for the URL, so one URL
				// always maps to one file, and FileOutputStream overwrites it on a later download.
				File imgFile = new File(sdPath + "/" + new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url));
				if (!imgFile.exists()) {
					imgFile.createNewFile();
				}
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				// The nested finally blocks close the file, then the stream, then disconnect, so
				// each step runs even if an earlier close throws.
				try {
					fos = new FileOutputStream(imgFile);
					byte[] buffer = new byte[2048];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						try {
							is.close();
						} finally {
							conn.disconnect();
						}
					}
				}
				// Posting only after the streams are closed means GifImageTask reads a complete
				// file.
				fragment.handler.post(new GifImageTask(this, imageView, imgFile));
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
