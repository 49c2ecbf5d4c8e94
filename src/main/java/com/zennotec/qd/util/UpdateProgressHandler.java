/*
 * Runs on the updater's handler thread and turns the downloader's codes into UI work: 1 refreshes
 * the bar, percent and size labels from the shared fields, 2 starts installation, 3 shows a
 * failure text.
 */
package com.zennotec.qd.util;

import android.os.Handler;
import android.os.Message;

class UpdateProgressHandler extends Handler {

	final AppUpdater updater;
	
	UpdateProgressHandler(AppUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		// progress update
		case 1:
			updater.progressBar.setProgress(updater.percent);
			updater.percentText.setText(updater.percent + "%");
			try {
				// Sizes show as MB with two truncated decimals, e.g. 3,670,016 bytes is 3584 KB,
				// so 3 MB and (3584 - 3072) * 100 / 1024 = 50, giving "3.50MB/"; values below 10
				// are zero-padded.
				int cM = updater.downloadedBytes / 1024 / 1024;
				int cK = (updater.downloadedBytes / 1024 - cM * 1024) * 100 / 1024;
				int tM = updater.totalBytes / 1024 / 1024;
				int tK = (updater.totalBytes / 1024 - tM * 1024) * 100 / 1024;
				updater.currentSizeText.setText(cM + "." + (cK < 10 ? "0" : "") + cK + "MB/");
				updater.totalSizeText.setText(tM + "." + (tK < 10 ? "0" : "") + tK + "MB");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// download finished
		case 2:
			updater.installApk();
			break;
		// download failed: the dialog says so, and its cancel button closes it
		case 3:
			updater.percentText.setText("下载失败");
			break;
		}
	}

}
