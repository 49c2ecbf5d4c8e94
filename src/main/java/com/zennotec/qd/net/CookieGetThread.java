/*
 * Runs one GET on a background thread with cookies rebuilt from a map, and reports to a Handler.
 * run builds a client with 15-second connect and read timeouts, turns each map value into a cookie
 * in a cookie store, and executes. On status 200 it sends the body string under messageWhat. Any
 * other status or exception sends an empty message with the same what, so the receiver tells
 * success by a non-null obj. The client is shut down in finally whatever the outcome.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 带cookie的GET方式网络请求线程
 * 
 */
public class CookieGetThread extends Thread {

	private int messageWhat;
	private Handler handler;
	private String url;
	private List<NameValuePair> params;
	private String encoding;
	private HashMap<String, String> cookies = null;
	
	public CookieGetThread(int messageWhat, Handler handler, String url, String encoding, HashMap<String, String> cookies){
		this.messageWhat = messageWhat;
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.encoding = encoding;
		this.cookies = cookies;
	}
	
	@Override
	public void run() {
		DefaultHttpClient client = new DefaultHttpClient();
		try {			
			HttpGet getRequest = new HttpGet(url);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			client.setParams(httpParams);
	
			// The cookies map must not be null here; a null map, or a value with no '=', throws
			// and ends in the empty-message branch.
			Iterator<String> iterator = cookies.keySet().iterator();
			BasicCookieStore cookieStore = new BasicCookieStore(); 
			while(iterator.hasNext()){
				// 去掉前11个字符的前缀
				String cookieStr = cookies.get(iterator.next()).substring(11);
				// Splits at the first '=' only, so after the prefix is dropped "sid=a=b" gives key
				// "sid" and value "a=b".
				int equalIndex = cookieStr.indexOf("=");
				String key = cookieStr.substring(0, equalIndex);
				String value = cookieStr.substring(equalIndex + 1);
				BasicClientCookie cookie = new BasicClientCookie(key, value);
				cookie.setDomain("app.portal.example");
				cookieStore.addCookie(cookie);
			}
			client.setCookieStore(cookieStore);
			HttpResponse httpResponse = client.execute(getRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				Message msg = new Message();					
				// A null encoding falls back to UTF-8 for decoding the body.
				msg.obj = EntityUtils.toString(httpResponse.getEntity(), encoding == null ? "UTF-8" : encoding);
				msg.what = messageWhat;	
				if(handler != null){
					handler.sendMessage(msg);					
				}					
			}
			else{						
				if(handler != null){
					handler.sendEmptyMessage(messageWhat);
				}
			}					
		} catch (Exception e) {
			e.printStackTrace();	
			if(handler != null){
				handler.sendEmptyMessage(messageWhat);
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
