/*
 * Sends one form-encoded HTTP POST on a background thread and reports the result to a Handler as a
 * Message whose what is the request code. On a 200 reply obj holds the body decoded as text. On
 * any other status, or on an exception, an empty message with null obj is sent instead, so
 * receivers tell success from failure by checking obj.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PostThread extends Thread {

	private int requestCode;
	private Handler handler;
	private String url;
	private String charset;
	private List<NameValuePair> params;

	public PostThread(int requestCode, Handler handler, String url,
			List<NameValuePair> params, String charset) {
		super();
		this.requestCode = requestCode;
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.charset = charset;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			// With null params the POST goes out with no body.
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params,
						charset == null ? HTTP.UTF_8 : charset));
			}

			BasicHttpParams httpParams = new BasicHttpParams();
			// Both the connect and the read timeouts are 30000 ms, so a stalled server makes
			// execute throw after 30 s and takes the failure path.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			httpClient.setParams(httpParams);
			HttpResponse response=  httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Message msg = new Message();
				msg.obj = EntityUtils.toString(response.getEntity(),
						charset == null ? HTTP.UTF_8 : charset);
				msg.what = requestCode;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(requestCode);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			if (handler != null) {
				handler.sendEmptyMessage(requestCode);
			}

		} finally {
			// Runs on success and on failure alike, releasing the client's connections when the
			// thread finishes.
			httpClient.getConnectionManager().shutdown();
		}

	}

}
