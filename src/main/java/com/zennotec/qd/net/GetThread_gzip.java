/*
 * Fetches a gzip-compressed response by HTTP GET on its own thread, decompresses it and posts the
 * text to a Handler under requestCode. Only a 200 response sends a message with the text in obj
 * and returns early. A non-200 status or any exception falls through to a final empty message with
 * the same requestCode.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 从服务器获取压缩数据
 * 
 * 
 */
public class GetThread_gzip extends Thread {
	private int requestCode;
	private Handler handler;
	private String url;
	private String charset;

	public GetThread_gzip(int requestCode, Handler handler, String url,
			String charset) {
		this.requestCode = requestCode;
		this.handler = handler;
		this.url = url;
		this.charset = charset;
	}

	@Override
	public void run() {
		HttpResponse response;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			BasicHttpParams httpParams = new BasicHttpParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			httpClient.setParams(httpParams);
			response = httpClient.execute(get);
			// 请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				Message msg = new Message();
				//解压返回值
				StringBuffer sb = new StringBuffer();
				// The body is run through GZIPInputStream whatever the response headers say. A
				// null charset falls back to the platform default, not to UTF-8 as in GetThread.
				InputStreamReader is = new InputStreamReader(
						new GZIPInputStream(response.getEntity().getContent()),
						charset != null ? charset : java.nio.charset.Charset.defaultCharset().name());
				BufferedReader in = new BufferedReader(is);
				try {
				while (true) {
					// readLine strips line terminators, so a body of "a\nb" comes out as "ab".
					String cur = in.readLine();
					if (cur == null)
						break;
					sb.append(cur);

				}
				} finally {
				in.close();
				}
				msg.obj = sb.toString();
				msg.what = requestCode;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (handler != null) {
			handler.sendEmptyMessage(requestCode);
		}
	}
}
