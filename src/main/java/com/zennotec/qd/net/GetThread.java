/*
 * Performs one HTTP GET on its own thread with 30-second connect and read timeouts, and posts the
 * outcome to a Handler under requestCode. A 200 response sends the body text in msg.obj, decoded
 * with the given charset or with UTF-8 when it is null. For the two login endpoints it also
 * attaches the Set-Cookie headers as a Bundle. Other status codes and exceptions send a message
 * whose obj is null.
 */
package com.zennotec.qd.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Get方法
 * 
 */
public class GetThread extends Thread {
	private int requestCode;
	private Handler handler;
	private String url;
	private String charset;

	public GetThread(int requestCode, Handler handler, String url,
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
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			httpClient.setParams(httpParams);
			response = httpClient.execute(get);
			//请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				Message msg = new Message();
				//网页登录，返回cookie
				if (url.contains("http://app.newsportal.example/shoujikehuduan/interface_login.php?")
						||url.contains("http://app.newsportal.example/shoujikehuduan/interface_login_other.php")) {
					Header[] hds = response.getAllHeaders();
					// Cookies travel in the message's data Bundle, separate from the body in obj.
					Bundle b=saveCookie(hds);
					msg.setData(b);
				} 
				String result = EntityUtils.toString(response.getEntity(),
				    charset == null ? "UTF-8" : charset);
				msg.obj = result;
				msg.what = requestCode;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}else{
				if (handler != null) {
					handler.obtainMessage(requestCode, null).sendToTarget();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.obtainMessage(requestCode, null).sendToTarget();
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * 存储Cookie
	 * @param hds
	 */
	private Bundle saveCookie(Header[] hds) {
		Bundle b =new Bundle();
		// Keys use the header's index among all headers, so the numbers can skip: Set-Cookie
		// headers at positions 1 and 4 give keys "cookie1" and "cookie4". Each value is the whole
		// header string, not just the cookie.
		for (int i = 0; i < hds.length; i++) {
			if ("Set-Cookie".equals(hds[i].getName())) {
				String cookie = hds[i].toString();
				b.putString("cookie"+i, cookie);	
			}
		}
		return b;
	}
}
