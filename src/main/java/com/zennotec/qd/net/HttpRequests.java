package com.zennotec.qd.net;

import android.content.Context;
import android.os.Handler;

import com.zennotec.qd.util.TraceLog;
import com.zennotec.qd.view.DownloadProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequests {
	
	/**
	 * 网络接在线且返回为文本
	 * @param context
	 * @param messageWhat
	 * @param handler
	 * @param url
	 */
	public static void postFormIfConnected(Context context, int messageWhat, Handler handler, String url,
			List<NameValuePair> params, String encoding){
		
		if(NetworkUtil.isNetConnected(context)){
			new CookiePostThread(messageWhat, handler, encodeSpaces(url), params, encoding, null).start();
		}
		else{
			TraceLog.logCaller("网络未连接！");
			if(handler != null){
				handler.obtainMessage(messageWhat, null).sendToTarget();
			}
		}
	}
	
	/**
	 * 带Cookie的请求
	 * @param context
	 * @param messageWhat
	 * @param handler
	 * @param url
	 * @param params
	 * @param cookies 
	 */
	public static void postFormWithCookies(Context context, int messageWhat, Handler handler, String url, 
			List<NameValuePair> params, String encoding, HashMap<String, String> cookies){
		
		if(NetworkUtil.isNetConnected(context)){
			new CookiePostThread(messageWhat, handler, encodeSpaces(url), params, encoding, cookies).start();
		}
		else{
			TraceLog.logCaller("网络未连接！");
			if(handler != null){
				handler.obtainMessage(messageWhat, null).sendToTarget();
			}
		}
	}
	
	/**
	 * 带Cookie的Get请求
	 * @param context
	 * @param messageWhat
	 * @param handler
	 * @param url
	 * @param cookies 
	 */
	public static void getWithCookies(Context context, int messageWhat, Handler handler, String url, 
			String encoding, HashMap<String, String> cookies){
		
		new CookieGetThread(messageWhat, handler, encodeSpaces(url), encoding, cookies).start();
	}
	
	/**
	 * 上传文件
	 * @param messageWhat
	 * @param handler
	 * @param url
	 * @param filePath
	 * @param params
	 */
	public static void uploadFile(int messageWhat, Handler handler, String url,
			String filePath, HashMap<String, String> params){
		
		new FileUploadThread(messageWhat, handler, encodeSpaces(url), filePath, params, null, null, null).start();
	}
	
	/**
	 * 带Cookie的文件上传
	 * @param messageWhat
	 * @param handler
	 * @param url
	 * @param filePath
	 * @param params
	 * @param cookies 
	 */
	public static void uploadFileWithCookies(int messageWhat, Handler handler, String url,
			String filePath, HashMap<String, String> params, HashMap<String, String> cookies){
		
		new FileUploadThread(messageWhat, handler, encodeSpaces(url), filePath, params, cookies, null, null).start();
	}
	
	/**
	 * 弹出进度框时文件上传
	 * @param messageWhat
	 * @param handler
	 * @param url
	 * @param filePath
	 * @param params
	 */
	public static void uploadFileWithDialog(int messageWhat, Handler handler, String url,
			String filePath, HashMap<String, String> params,DownloadProgressDialog dialog, String videoPath){
		
		new FileUploadThread(messageWhat, handler, encodeSpaces(url), filePath, params, null, dialog, videoPath).start();
	}
	
	/**
	 * 请求最普通的链接
	 * @param context
	 * @param messageWhat
	 * @param handler
	 * @param url
	 */
	public static void get(Context context, int messageWhat, Handler handler, String url){
			
		postFormIfConnected(context, messageWhat, handler, encodeSpaces(url), null, null);
	}
	
	/**
	 * get请求，返回普通文本
	 * @param messageWhat
	 * @param handler
	 * @param url
	 */
	public static void getPlain(int messageWhat, Handler handler, String url, String encoding){
		new PlainGetThread(messageWhat, handler, encodeSpaces(url), encoding).start();
	}
	
	/**
	 * get请求，返回普通文本
	 * @param messageWhat
	 * @param handler
	 * @param url
	 */
	public static void getSimple(int messageWhat, Handler handler, String url){
		getPlain(messageWhat, handler, encodeSpaces(url), null);
	}
	
	/**
	 * get请求，返回Gzip压缩文本
	 * @param messageWhat
	 * @param handler
	 * @param url
	 */
	public static void getGzip(int messageWhat, Handler handler, String url){
		new GzipGetThread(messageWhat, handler, encodeSpaces(url), null).start();
	}
	
	//URL编码，失败时返回空串
	private static String urlEncode(String s) {
		String result = "";
		try {
			result = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/*
	 * 将URL中的空格替换为%20
	 */
	private static String encodeSpaces(String s){
		try {
			char[] chars = s.toCharArray();
			StringBuilder builder = new StringBuilder();
			for(int i = 0;i < chars.length;i++){
				if(ITAG.equals(String.valueOf(chars[i]))){
					builder.append(SHA);
				}else{
					builder.append(chars[i]);
				}
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static final String ITAG = " ";
	private static final String SHA = "%20";

}
