/*
 * Saves the single image screen's current imageUrl into a given file on a worker thread and
 * reports the result on the UI thread. The body is copied in 2048-byte chunks only for status 200,
 * and the file is deleted if writing it or closing it failed. Afterwards the file's existence
 * decides between a media scan broadcast with a success toast and a failure toast. The outer
 * finally disconnects the connection in every case.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SingleImageDownloadTask implements Runnable {
	private final File file;
	final SingleImageActivity activity;

	SingleImageDownloadTask(SingleImageActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(activity.imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000); // 超时时间
			conn.setConnectTimeout(10000); // 连接时间
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// The input stream is opened before the inner try, so if getInputStream throws,
				// the outer catch handles it and no output file is created.
				InputStream is = conn.getInputStream();
				OutputStream os = null;
				boolean complete = false;
				try {
					os = new FileOutputStream(file);
					byte buf[] = new byte[2048];
					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
					os.flush();
					complete = true;
				} finally {
					try {
						is.close();
					} catch (IOException ignored) {
					}
					// When os is null the output file could not be opened, so there is nothing to
					// close or delete.
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							// A failed close may leave data unwritten, so it counts as incomplete
							// and the file is deleted.
							complete = false;
						}
						if (!complete) {
							file.delete();
						}
					}
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// An incomplete file has been deleted and a failed request never wrote one.
		final boolean saved = file.exists();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (saved) {
					// Let the media scanner pick up the new file
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(file));
					activity.sendBroadcast(intent);
				}
				Toast.makeText(activity, saved ? "图片保存成功" : "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
