/*
 * Static entry points that start one worker thread per request for POST, GET, cookie GET, gzip GET
 * and file upload, each delivering its result to the given Handler under the request code. Every
 * URL first passes through urlFromat. Only the plain POST path checks connectivity first. Without
 * a network it posts a message with null obj at once, which has the same shape as the failure
 * message PostThread sends.
 */
package com.zennotec.qd.net;

import android.content.Context;
import android.os.Handler;

import com.zennotec.qd.util.S;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ServerRequest {

	/**
	 * 以Post请求的方式发送请求，请求中的参数以{@link NameValuePair}
	 * 进行存储，charset是编码类型，默认使用UTF-8编码
	 * 
	 * @param context
	 * @param requestCode
	 * @param handler
	 * @param url
	 * @param params
	 * @param charset
	 * */
	public static void sendPostRequestWithParams(Context context,
			int requestCode, Handler handler, String url,
			List<NameValuePair> params, String charset) {

		
		// Checked only here; the GET and upload methods start their threads whether or not a
		// network is up.
		if(NetHelper.isNetConnected(context)){
			new PostThread(requestCode, handler, urlFromat(url), params, charset)
			.start();
		}else{
			S.i("网络未连接！");
			if(handler!=null){
				handler.obtainMessage(requestCode, null).sendToTarget();
	
	}
		
		}
	}

	/**
	 * 以Get请求的方式发送请求，charset是编码类型，默认使用UTF-8编码,附带cookie
	 * 
	 * @param context
	 * @param requestCode
	 * @param handler
	 * @param url
	 * @param charset
	 * @param cookieValue
	 */
	public static void sendGetRequestWithParamsAndCookies(Context context,
			int requestCode, Handler handler, String url, String charset,
			HashMap<String, String> cookieValue) {
		new CookieGetThread(requestCode, handler, urlFromat(url), charset,
				cookieValue).start();
	}

	public static void uploadFile(int requestCode, Handler handler,
			String postUrl, String filePath,
			HashMap<String, String> params) {
		// Passes a null cookie map; the overload below also sends cookies.
		new FilePostThread(requestCode, handler, urlFromat(postUrl), filePath,	params,null).start();
	}
	
public static void uploadFile(int requestCode, Handler handler,
		String postUrl, String filePath,
		HashMap<String, String> params, HashMap<String, String> cookie) {
	new FilePostThread(requestCode, handler, urlFromat(postUrl), filePath,	params,cookie).start();
}

	/**
	 * 以Post请求的方式发送不带参数的请求，使用UTF-8编码
	 * 
	 * @param context
	 * @param requestCode
	 * @param handler
	 * @param url
	 */
	public static void sendPostRequest(Context context, int requestCode,
			Handler handler, String url) {
		// Params and charset are null, so the request has no body and PostThread falls back to
		// UTF-8. The URL is formatted again inside the call, which changes nothing because no
		// spaces remain.
		sendPostRequestWithParams(context, requestCode, handler, urlFromat(url),
				null, null);
	}

	/**
	 * 以Get请求的方式发送请求，请示中的请求参数为String charset是编码类型，默认使用UTF-8编码
	 * 
	 * @param requestCode
	 * @param handler
	 * @param url
	 * @param charset
	 */
	public static void sendGetRequestWithCharset(int requestCode,
			Handler handler, String url, String charset) {
		// The empty braces make an anonymous subclass of GetThread that adds no behaviour.
		new GetThread(requestCode, handler, urlFromat(url), charset) {
		}.start();
	}

	/**
	 * 以Get请求方式访问服务器，请示中的请求参数为String，默认使用UTF-8编码
	 * 
	 * @param requestCode
	 * @param handler
	 * @param url
	 */
	public static void sendGetRequest(int requestCode, Handler handler,
			String url) {
		sendGetRequestWithCharset(requestCode, handler, urlFromat(url), null);
	}

	/**
	 * 以Get请求方式访问服务器，并使用gzip获取数据
	 * 
	 * @param requestCode
	 * @param handler
	 * @param url
	 */
	public static void sendGetRequestGzip(int requestCode, Handler handler,
			String url) {
		new GetThread_gzip(requestCode, handler, urlFromat(url), null).start();
	}

	private static String encodeUrl(String url) {
		String data = "";
		try {
			data = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 将url中的空格替换为%20，出错时返回空字符串
	 */
	private static String urlFromat(String data) {
		try {
			
		
		// For example "a b.jpg" becomes "a%20b.jpg"; every other character is copied unchanged. A
		// null URL throws here and ends in the catch.
		char[] tem = data.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tem.length; i++) {
			if (" ".equals(String.valueOf(tem[i]))) {
				sb.append("%20");
			} else {
				sb.append(tem[i]);
			}
		}
		return sb.toString();
		}catch (Exception e) {
			e.printStackTrace();
			try {
			return "";} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return "";
	}

}
