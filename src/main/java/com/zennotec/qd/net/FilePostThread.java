/*
 * Uploads one file plus optional text fields as a multipart HTTP POST on its own thread, then
 * reports the outcome to a Handler. run builds the request from the fields set by the constructor:
 * each params entry becomes a UTF-8 text part, each cookies value is parsed into a cookie for the
 * client, and the file goes in a part named "Filedata". Success and failure both use requestCode
 * as msg.what. Only a 200 response carries the body string in msg.obj, so receivers tell the
 * outcomes apart by whether obj is null.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.util.S;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FilePostThread extends Thread {
  private int requestCode;
  private Handler handler;
  private String postUrl;
  private HashMap<String, String> params;
  private String filePath;
  /**
   * Null means no cookie store is set on the client.
   */
  private HashMap<String, String> cookies=null;

  public FilePostThread(int requestCode, Handler handler, String postUrl, String filePath,
			HashMap<String, String> params,HashMap<String, String> cookies) {
		this.requestCode = requestCode;
		this.handler = handler;
		this.postUrl = postUrl;
		this.filePath = filePath;
		this.params = params;
		this.cookies=cookies;
	}

public  void run() {
	DefaultHttpClient httpclient = null;
	try {
		httpclient = new DefaultHttpClient();
		// 设置communication protocol version
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(postUrl);
		//添加文件
		File file = new File(filePath);
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		ContentBody cbFile = new FileBody(file);

		if (this.params != null) {
			Iterator<Map.Entry<String, String>> iterator = this.params.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				mpEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
			}
		}
		if(cookies!=null){
			Iterator<String> it=cookies.keySet().iterator();
			BasicCookieStore cookieStore=new BasicCookieStore();
			while(it.hasNext()){
				// Each value has its first 11 characters dropped and the rest is split at the
				// first '='; a remainder "sid=ab=c" gives name "sid" and value "ab=c". A value
				// shorter than 11 characters, or one with no '=' after them, throws, and the catch
				// turns that into the failure message.
				String temp= cookies.get(it.next()).substring(11);
				int pos = temp.indexOf("=");
				String name = temp.substring(0, pos);
				String value = temp.substring(pos + 1);
				BasicClientCookie cookie = new BasicClientCookie(name,
						value);
				// 设置 Cookie 生效的域
				cookie.setDomain("app.newsportal.example");
				cookieStore.addCookie(cookie);
			}
			httpclient.setCookieStore(cookieStore);
		}
		mpEntity.addPart("Filedata", cbFile);
		httppost.setEntity(mpEntity);
		HttpResponse response;
		response = httpclient.execute(httppost);
		S.i(response.getStatusLine().getStatusCode()+"");
		if (response.getStatusLine().getStatusCode() == 200) {
			Message msg = new Message();
			// UTF-8 is used only when the response entity declares no charset of its own.
			String result = EntityUtils.toString(response.getEntity(),
					"UTF-8");
			
			msg.obj = result;
			S.i(msg.obj.toString());
			msg.what = requestCode;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else {
			if(handler!=null){
				handler.sendEmptyMessage(requestCode);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		if(handler!=null){
			handler.sendEmptyMessage(requestCode);
		}
	} finally {
		if (httpclient != null) {
			// Shutting down the connection manager releases the connection on every path,
			// including after exceptions, since the client is created fresh per run.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
}
