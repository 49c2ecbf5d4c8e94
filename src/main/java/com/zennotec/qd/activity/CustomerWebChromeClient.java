/*
 * File picker hook for CustomerWebActivity's web view. It stores the page's callback on the
 * activity and starts a system chooser for a result. onActivityResult can then tell the request
 * codes apart.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页选择文件：单个文件返回码为2，多个文件返回码为1
 *
 */
class CustomerWebChromeClient extends WebChromeClient {
	final CustomerWebActivity activity;

	CustomerWebChromeClient(CustomerWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		// Kept on the activity so the picked file can be delivered when the result returns.
		activity.fileCallback = uploadFile;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
		activity.startActivityForResult(Intent.createChooser(intent, "文件选择"), 2);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		activity.filesCallback = filePathCallback;
		// The intent comes from the page's own chooser parameters, so accept types and multiple
		// selection follow the page.
		activity.startActivityForResult(
				Intent.createChooser(fileChooserParams.createIntent(), "文件选择"), 1);
		// Returning true tells the web view this class handles the chooser and will answer through
		// filesCallback.
		return true;
	}
}
