/*
 * Downloads an image from a URL into a local file on a worker thread, then reports back on the
 * activity's UI thread. run sends an HTTP GET with 10-second connect and read timeouts and copies
 * the body in 2048-byte chunks only when the status is 200. Whether the file exists afterwards
 * decides the outcome. A saved file goes to the media scanner, through MediaScannerConnection when
 * QDApplication.useMediaScanner is set and through a scan broadcast otherwise, and a toast shows
 * success; otherwise a failure toast appears. Any exception ends in the failure toast.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import com.zennotec.qd.QDApplication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class AtlasDownloadTask implements Runnable {
	private final String url;
	private final File file;
	final AtlasActivity activity;

	AtlasDownloadTask(AtlasActivity activity, String url, File file) {
		this.activity = activity;
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000); // 超时时间
			conn.setConnectTimeout(10000); // 连接时间
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 判断请求结果，是否是200
				InputStream is = null;
				OutputStream os = null;
				// Set only after the whole body was written and the stream closed; if a read or
				// write throws it stays false, and the finally block deletes the partial file.
				boolean complete = false;
				try {
					// 获得输入流，读取服务器上响应的内容
					is = conn.getInputStream();
					// 输出流
					os = new FileOutputStream(file);
					// 缓冲字节
					byte buf[] = new byte[2048];
					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
					os.flush();
					os.close();
					complete = true;
				} finally {
					// Closing here covers the exception path as well; closeQuietly skips null, so
					// a failure before either stream was opened is tolerated.
					closeQuietly(is);
					closeQuietly(os);
					conn.disconnect();
					if (!complete) {
						file.delete();
					}
				}
			}
			// An incomplete file has been deleted and another status never wrote one.
			final boolean saved = file.exists();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (saved && QDApplication.useMediaScanner) {
						MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
					} else if (saved) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(Uri.fromFile(file));
						activity.sendBroadcast(intent);
					}
					Toast.makeText(activity, saved ? "图片保存成功" : "图片保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
