/*
 * Downloads the update package on a worker thread, streaming the HTTP body into the updater's save
 * path in 1 KB chunks. It writes byte counts and percent straight into the shared updater fields
 * and signals the updater's handler with code 1 after each chunk, 2 on completion and 3 on an I/O
 * failure, which also deletes the partial file.
 */
package com.zennotec.qd.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloader implements Runnable {

	final AppUpdater updater;

	ApkDownloader(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			File dir = new File(updater.saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File apkFile = new File(updater.savePath);
			fos = new FileOutputStream(apkFile);
			URL url = new URL(updater.downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			// getContentLength gives -1 when the server sends no length; then percent is left
			// unchanged and completion is detected only at end of stream.
			updater.totalBytes = conn.getContentLength();
			is = conn.getInputStream();
			updater.downloadedBytes = 0;
			byte[] buff = new byte[1024];
			int c = 0;
			while ((c = is.read(buff)) != -1) {
				updater.downloadedBytes += c;
				if (updater.totalBytes > 0) {
					// Float division keeps the fraction before scaling, e.g. 512 of 2048 bytes
					// gives 25.
					updater.percent = (int) (((float) updater.downloadedBytes / (float) updater.totalBytes) * 100);
				}
				updater.progressHandler
						.sendEmptyMessage(1);
				fos.write(buff, 0, c);
				if (updater.downloadedBytes == updater.totalBytes) {
					updater.progressHandler
							.sendEmptyMessage(2);
					break;
				} else if (updater.cancelled) {
					apkFile.delete();
					break;
				}
			}
			// Covers the unknown-length case, where the equality check in the loop cannot match.
			if (c == -1 && updater.totalBytes < 0 && !updater.cancelled) {
				updater.progressHandler
						.sendEmptyMessage(2);
			}
		} catch (IOException e) {
			e.printStackTrace();
			new File(updater.savePath).delete();
			updater.progressHandler.sendEmptyMessage(3);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
