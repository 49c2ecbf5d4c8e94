/*
 * Uploads a file as a multipart POST on a background thread and reports the result, and optionally
 * progress, to a Handler. run adds text params as UTF-8 parts, turns the cookie map into a cookie
 * store, attaches the file parts, records the entity length in totalBytes and executes. A 200
 * sends the body under messageWhat; anything else, or an exception, sends an empty message.
 * UploadEntity wraps the output stream so that each write reports percentage progress from
 * totalBytes and lastProgress. When a dialog is given, shutting the client down is left to the
 * dialog's dismiss listener rather than to finally.
 */
package com.zennotec.qd.net;

import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.util.TraceLog;
import com.zennotec.qd.view.DownloadProgressDialog;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传线程
 * 
 */
public class FileUploadThread extends Thread {

	private int messageWhat;
	private Handler handler;
	private String url;
	private String filePath;
	private HashMap<String, String> textParams;
	private HashMap<String, String> cookies = null;
	private DownloadProgressDialog dismissListener;
	private String videoPath;

	public FileUploadThread(int messageWhat, Handler handler, String url,
			String filePath, HashMap<String, String> textParams,
			HashMap<String, String> cookies,
			DownloadProgressDialog dismissListener, String videoPath) {

		this.messageWhat = messageWhat;
		this.handler = handler;
		this.url = url;
		this.filePath = filePath;
		this.textParams = textParams;
		this.cookies = cookies;
		this.dismissListener = dismissListener;
		this.videoPath = videoPath;
	}

	@Override
	public void run() {

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost(url);
			File file = new File(filePath);
			UploadEntity multiPartEntity = new UploadEntity();
			FileBody fileBody = new FileBody(file);
			if (textParams != null) {
				Set<Entry<String, String>> set = textParams.entrySet();
				Iterator<Entry<String, String>> iterator = set.iterator();
				while (iterator.hasNext()) {
					Entry<String, String> entry = iterator.next();
					multiPartEntity.addPart(entry.getKey(),
							new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
			if(cookies != null){
				Iterator<String> iterator = cookies.keySet().iterator();
				BasicCookieStore cookieStore = new BasicCookieStore();
				while(iterator.hasNext()){
					// 去掉前11个字符的前缀
					String cookieStr = cookies.get(iterator.next()).substring(11);
					// As in the other cookie threads, the value after the 11-character prefix is
					// split at its first '='; a value with no '=' throws and ends in the exception
					// branch.
					int equalIndex = cookieStr.indexOf("=");
					String key = cookieStr.substring(0, equalIndex);
					String value = cookieStr.substring(equalIndex + 1);
					BasicClientCookie cookie = new BasicClientCookie(key, value);					
					cookie.setDomain("app.portal.example");
					cookieStore.addCookie(cookie);
				}	
				client.setCookieStore(cookieStore);
			}
			
            // Registered before execute, so dismissing the dialog during the upload shuts this
            // client down.
            if(dismissListener != null){
            	dismissListener.setOnDismissListener(new ClientShutdownListener(this, client));
            }
			// Without videoPath the file goes under "Filedata"; with it, videoPath's file is sent
			// as "pic_file" and filePath's file as "video_file".
			if(videoPath == null){
				multiPartEntity.addPart("Filedata", fileBody);
			}else{
				File videoFile = new File(videoPath);
				FileBody videoBody = new FileBody(videoFile);
				multiPartEntity.addPart("pic_file", videoBody);
				multiPartEntity.addPart("video_file", fileBody);
			}

			// Must run after every part is added, because the progress stream divides by this
			// length while execute writes the body.
			totalBytes = multiPartEntity.getContentLength();
			httpPost.setEntity(multiPartEntity);
			HttpResponse httpung = client.execute(httpPost);
			TraceLog.logCaller(httpung.getStatusLine().getStatusCode() + "");
			if (httpung.getStatusLine().getStatusCode() == 200) {
				Message msg = new Message();
				msg.obj = EntityUtils.toString(httpung.getEntity(), "UTF-8");
				TraceLog.logCaller(msg.obj.toString());
				msg.what = this.messageWhat;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(messageWhat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(messageWhat);
			}
		} finally {
			// With a dialog, ClientShutdownListener shuts the client down when it is dismissed.
			if (dismissListener == null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	private class UploadEntity extends MultipartEntity {

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			super.writeTo(new ProgressOutputStream(outstream));
		}

		class ProgressOutputStream extends FilterOutputStream {

			private long bytesWritten = 0;

			public ProgressOutputStream(OutputStream out) {
				super(out);

			}

			@Override
			public void write(byte[] buffer, int offset, int count)
					throws IOException {
				out.write(buffer, offset, count);
				bytesWritten += count;
				// Integer percent, e.g. 500 of 2000 bytes gives 25; the float division keeps small
				// ratios from truncating to 0 before the multiply.
				int downloadProgress = (int) (((float)bytesWritten / totalBytes) * 100);
				// Sends only when the percent changes, so many writes within one percent yield one
				// message; lastProgress starts at 0, so 0% is never sent, and uploads with cookies
				// send no progress.
				if(downloadProgress != lastProgress && cookies == null){
					lastProgress = downloadProgress;
					Message msg = new Message();
					// Progress uses what 1 and an Integer obj, apart from messageWhat, so the
					// handler must keep 1 free for progress.
					msg.what = 1;
					msg.obj = downloadProgress;
					handler.sendMessage(msg);
				}
			}

		}

	}
	
	/**
	 * Set by run before execute and read by the stream during writes; lastProgress carries over
	 * between writes of one upload.
	 */
	private long totalBytes;
	private int lastProgress;

}
