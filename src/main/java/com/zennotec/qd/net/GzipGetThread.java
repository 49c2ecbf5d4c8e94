/*
 * Fetches a URL with GET on a background thread, treats the body as gzip, and sends the
 * decompressed text to a Handler under messageWhat. Connect and read timeouts are 15 seconds. A
 * non-200 status or any exception, including a body that isn't gzip, sends an empty message with
 * the same what. The client is shut down in finally.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class GzipGetThread extends Thread {
	
	private int messageWhat;
	private Handler handler;	
	private String url;
	private String encoding;
	
	public GzipGetThread(int messageWhat, Handler handler, String url, String encoding){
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
				StringBuffer sb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(new GZIPInputStream(
						httpResponse.getEntity().getContent()),
						encoding != null ? encoding : Charset.defaultCharset().name());
				BufferedReader reader = new BufferedReader(isr);
				String line;
				// readLine drops line breaks, so a body "a\nb" arrives as "ab".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				msg.obj = sb.toString();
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
