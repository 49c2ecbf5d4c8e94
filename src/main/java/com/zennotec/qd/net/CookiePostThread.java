/*
 * Runs one form POST on a background thread, optionally with cookies, and posts the result to a
 * Handler. run url-encodes params into the body, sets 15-second timeouts, folds the cookie map
 * into a single Cookie header, and then executes. A 200 sends the body under messageWhat, while
 * any other status or exception sends an empty message. For the two login endpoints,
 * headersToBundle also puts the Set-Cookie response headers into the message's Bundle.
 */
package com.zennotec.qd.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class CookiePostThread extends Thread {

	
	private int messageWhat;
	private Handler handler;	
	private String url;
	private List<NameValuePair> params;
	private String encoding;
	private HashMap<String, String> cookies = null;
	
	public CookiePostThread(int messageWhat, Handler handler, String url, List<NameValuePair> params, String encoding, HashMap<String, String> cookies){
		this.messageWhat = messageWhat;
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.encoding = encoding;
		this.cookies = cookies;
	}

	@Override
	public void run() {
		// Declared null outside the try so finally can tell whether the client was created; an
		// exception while building the form entity happens before it exists.
		DefaultHttpClient client = null;
		try {	
			HttpPost postRequest = new HttpPost(url);			
			// Null params sends the POST with no body.
			if(params != null){
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, encoding == null ? "UTF-8" : encoding);
				postRequest.setEntity(entity);
			}
			
			client = new DefaultHttpClient();
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			client.setParams(httpParams);	
			
			if(cookies != null){
				Iterator<String> iterator = cookies.keySet().iterator();
				String cookieStr = "";
				while(iterator.hasNext()){
					// 去掉前11个字符的前缀
					String cookie = cookies.get(iterator.next()).substring(11);
					int equalIndex = cookie.indexOf("=");
					String key = cookie.substring(0, equalIndex);
					String value = cookie.substring(equalIndex + 1);
					// Accumulates "k1=v1;k2=v2;" in HashMap iteration order, e.g. values ending in
					// "a=1" and "b=2" give "a=1;b=2;"; the trailing ';' is cut below.
					cookieStr += key + "=" + value + ";";
				}
				// An empty map leaves cookieStr empty, so no Cookie header is set.
				if(cookieStr.length() > 0){
					postRequest.setHeader("Cookie", cookieStr.substring(0,cookieStr.lastIndexOf(";")));
				}
			}
			
			HttpResponse httpResponse = client.execute(postRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				Message msg = new Message();	
				// contains() matching means these endpoints still match with query parameters
				// after them.
				if(url.contains(loginUrl) || url.contains(thirdLoginUrl)){
					msg.setData(headersToBundle(httpResponse.getAllHeaders()));
				}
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
			if(client != null){
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	private Bundle headersToBundle(Header[] headers) {
		Bundle bundle = new Bundle();
		// Keys use the header's index in the full array, so Set-Cookie headers at positions 2 and
		// 5 land under "cookie2" and "cookie5", and the numbers can skip.
		for (int i = 0; i < headers.length; i++) {
			if ("Set-Cookie".equals(headers[i].getName())) {
				String header = headers[i].toString();
				bundle.putString("cookie" + i, header);
			}
		}
		return bundle;
	}
	
	private final String loginUrl = "http://app.portal.example/shoujikehuduan/interface_loginnew.php?";
	private final String thirdLoginUrl = "http://app.portal.example/shoujikehuduan/interface_login_othernew.php";
}
