/*
 * Shuts down an upload's HTTP client once its progress dialog is dismissed, closing expired
 * connections first and then the whole connection manager.
 */
package com.zennotec.qd.net;

import android.content.DialogInterface;

import org.apache.http.impl.client.DefaultHttpClient;

class ClientShutdownListener implements DialogInterface.OnDismissListener {

	final FileUploadThread uploadThread;
	private final DefaultHttpClient client;

	ClientShutdownListener(FileUploadThread uploadThread, DefaultHttpClient client) {
		this.uploadThread = uploadThread;
		this.client = client;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		client.getConnectionManager().closeExpiredConnections();
		client.getConnectionManager().shutdown();
	}
}
