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
		try {
			File dir = new File(updater.saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File apkFile = new File(updater.savePath);
			FileOutputStream fos = new FileOutputStream(apkFile);
			URL url = new URL(updater.downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			updater.totalBytes = conn.getContentLength();
			InputStream is = conn.getInputStream();
			updater.downloadedBytes = 0;
			byte[] buff = new byte[1024];
			int c = 0;
			while ((c = is.read(buff)) != -1) {
				updater.downloadedBytes += c;
				updater.percent = (int) (((float) updater.downloadedBytes / (float) updater.totalBytes) * 100);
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
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
