/*
 * Downloads one image on a worker thread, decodes it to a Bitmap and reports it to a Handler, then
 * caches it in memory and on disk. AsyncImageLoader submits instances to its thread pool. The
 * SUCCESS message carries the bitmap under "bm" and the URL under "tag". Decode failures, images
 * under 30 pixels wide and exceptions before sending produce an empty FAILE message. Caching
 * happens after the success message is sent, so a cache or file error never reaches the Handler.
 */
package com.zennotec.qd.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.util.G;
import com.zennotec.qd.util.ImageCache;
import com.zennotec.qd.util.ImageURLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class ImageLoaderThread implements Runnable {

	private Handler handler = null;
	private String imageUrl = null;
	/**
	 * Computed once in the constructor and used both as the memory-cache key and as the file name
	 * under G.CachePath.
	 */
	private String fileName = null;

	/**
	 * construct image loader thread
	 * 
	 * @param handler
	 *            the handler for ui thread
	 * @param imageUrl
	 *            image url
	 */
	public ImageLoaderThread(Handler handler, String imageUrl) {
		this.handler = handler;
		this.imageUrl = imageUrl;
		this.fileName = ImageURLUtil.getName(this.imageUrl);
	}

	@Override
	public void run() {
		URL url = null;
		Bitmap bm = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		boolean isOut = false;
		ByteArrayOutputStream stream = null;
		boolean isBitOut = false;
		FileOutputStream outStream = null;
		// Set once SUCCESS is sent, so a later exception while caching does not also send FAILE.
		boolean isSent = false;
		try {
			url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			inStream = conn.getInputStream();
			bm = BitmapFactory.decodeStream(inStream);
			if (null == bm) {
				handler.sendEmptyMessage(AsyncImageLoader.FAILE);
			} else {
				// Images narrower than 30 pixels are reported as failures and are not cached.
				if (bm.getWidth() < 30) {
					handler.sendEmptyMessage(AsyncImageLoader.FAILE);
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putParcelable("bm", bm);
					b.putString("tag", imageUrl);
					msg.setData(b);
					msg.what = AsyncImageLoader.SUCCESS;
					handler.sendMessage(msg);
					isSent = true;
					ImageCache.put(fileName, bm);
					stream = new ByteArrayOutputStream();
					isBitOut = true;
					boolean bo = bm.compress(Bitmap.CompressFormat.PNG, 100,
							stream);
					if (bo) {
						File file = new File(G.CachePath + fileName);
						byte[] data = stream.toByteArray();
						outStream = new FileOutputStream(file);
						isOut = true;
						outStream.write(data);
						outStream.flush();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!isSent) {
				handler.sendEmptyMessage(AsyncImageLoader.FAILE);
			}
		} finally {
			try {
				if (null != inStream) {
					inStream.close();
				}
				// isOut and isBitOut record which streams were actually opened, so cleanup only
				// touches those.
				if (isOut) {
					outStream.flush();
					outStream.close();
				}
				if (isBitOut) {
					stream.close();
				}
				if (null != conn) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
