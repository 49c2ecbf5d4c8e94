package com.zennotec.qd.net;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * a util class, used to load images asynchronously
 * 
 */
public class AsyncImageLoader {
	public static int SUCCESS = 1;
	public static int FAILE = 0;
	private static int cupNums = Runtime.getRuntime().availableProcessors();
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * load the image asynchronously
	 * 
	 * @param handler
	 *            handler for main thread
	 * @param imageUrl
	 *            image url
	 */
	public static void loadImage(Handler handler, String imageUrl) {
		executor.execute(new ImageLoaderThread(handler, imageUrl));
	}
}
