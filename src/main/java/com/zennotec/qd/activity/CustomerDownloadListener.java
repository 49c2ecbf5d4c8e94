/*
 * Passes downloads started in the web page to the system as a view intent.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * 网页中的下载交给系统处理
 *
 */
class CustomerDownloadListener implements DownloadListener {
	final CustomerWebActivity activity;

	CustomerDownloadListener(CustomerWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// Only the URL is used; user agent, content disposition, MIME type and length are ignored.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
