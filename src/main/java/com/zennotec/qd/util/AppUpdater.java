/*
 * Drives the in-app update flow. A prompt dialog offers the download; confirming opens a progress
 * dialog, binds its views and starts a thread running ApkDownloader. That thread writes
 * totalBytes, downloadedBytes and percent into this object's package-visible fields and posts
 * codes to progressHandler, which updates the views and calls installApk on code 2. The cancel
 * button only sets the cancelled flag, which the download loop polls after each chunk.
 */
package com.zennotec.qd.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennotec.qd.R;

import java.io.File;

public class AppUpdater {

	/**
	 * These match the literal codes 1 and 2 that the downloader and handler use.
	 */
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_INSTALL = 2;

	private Context context;
	private String fileName;
	String downloadUrl;

	private Thread downloadThread;
	String saveDir = "";
	String savePath = "";
	/**
	 * Written by the cancel button and read by the download thread after each chunk.
	 */
	boolean cancelled = false;
	public boolean forceUpdate = false;

	private Dialog updateDialog;
	private Dialog progressDialog;

	ProgressBar progressBar;
	TextView percentText, currentSizeText, totalSizeText;
	int totalBytes;
	int downloadedBytes;
	int percent;

	public AppUpdater(Context context, String fileName, String downloadUrl) {
		this.context = context;
		this.fileName = fileName;
		this.downloadUrl = downloadUrl;
		this.saveDir = AppConfig.APP_DATA_DIR;
		// Plain concatenation, so the configured directory must end with a path separator for the
		// file to land inside it.
		this.savePath = saveDir + fileName;
	}

	public void showUpdateDialog(String message) {
		showUpdatePrompt(message);
	}

	private void showUpdatePrompt(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(message);
		builder.setPositiveButton("下载", new ConfirmUpdateListener(this));

		builder.setNegativeButton("以后再说", new LaterClickListener(this));
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so
	 * construction has to happen on the UI thread for its messages to touch views.
	 */
	Handler progressHandler = new UpdateProgressHandler(this);

	/**
	 * One shared Runnable; each startDownload wraps it in a new Thread.
	 */
	private Runnable downloadTask = new ApkDownloader(this);

	public void showDownloadProgress() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("下载");
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		// The view fields must be set before the download starts, because every progress message
		// dereferences them.
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		percentText = (TextView) v.findViewById(R.id.updatePercentTextView);
		currentSizeText = (TextView) v
				.findViewById(R.id.updateCurrentTextView);
		totalSizeText = (TextView) v.findViewById(R.id.updateTotalTextView);
		builder.setView(v);
		builder.setNegativeButton("取消", new CancelDownloadListener(this));
		progressDialog = builder.create();
		progressDialog.show();
		startDownload();
	}

	private void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * Does nothing if the file is absent, as after a failed or cancelled download.
	 */
	final void installApk() {
		File apk = new File(savePath);
		if (!apk.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apk.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
