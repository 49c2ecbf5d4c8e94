/*
 * Performs a GET on a background thread with 15-second timeouts and sends the decoded body to a
 * Handler under messageWhat. For the login endpoints it also copies the Set-Cookie response
 * headers into the message Bundle. A non-200 status or an exception sends a message with the same
 * what and a null obj. The client is shut down in finally.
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

public class HeaderGetThread extends Thread {
	
	
	
	private int messageWhat;
	private Handler handler;	
	private String url;
	private String encoding;
	
	public HeaderGetThread(int messageWhat, Handler handler, String url, String encoding){
		this.messageWhat = messageWhat;
		this.handler = handler;
		this.url = url;
		this.encoding = encoding;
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
			HttpResponse httpResponse = client.execute(getRequest);
			if(httpResponse.getStatusLine().getStatusCode() == 200){
				Message msg = new Message();	
				// Matched with contains(), so these URLs still match with query parameters
				// appended.
				if(url.contains(loginUrl) || url.contains(thirdLoginUrl)){
					msg.setData(headersToBundle(httpResponse.getAllHeaders()));
				}
				// A null encoding decodes the body as UTF-8.
				msg.obj = EntityUtils.toString(httpResponse.getEntity(), encoding == null ? "UTF-8" : encoding);
				msg.what = messageWhat;	
				if(handler != null){
					handler.sendMessage(msg);					
				}					
			}
			else{						
				if(handler != null){
					handler.obtainMessage(messageWhat, null).sendToTarget();
				}
			}	
		
		} catch (Exception e) {
			e.printStackTrace();	
			if(handler != null){
				handler.obtainMessage(messageWhat, null).sendToTarget();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}		
	}

	private Bundle headersToBundle(Header[] headers) {
		Bundle bundle = new Bundle();
		// Bundle keys carry the index within the whole header array, so they can skip numbers,
		// e.g. "cookie1" and "cookie4".
		for(int i = 0; i < headers.length; i++){
			if("Set-Cookie".equals(headers[i].getName())){
				String header = headers[i].toString();
				bundle.putString("cookie" + i, header);
			}
		}
		return bundle;
	}
	
	/**
	 * Only responses from URLs that contain one of these get their cookies bundled.
	 */
	private final String loginUrl = "http://app.portal.example/shoujikehuduan/interface_loginnew.php?";
	private final String thirdLoginUrl = "http://app.portal.example/shoujikehuduan/interface_login_othernew.php";
	
}
