/*
 * Holds app-wide state in public static fields that other classes read and write directly, and
 * fills part of it once when the process starts. onCreate records the screen size, a swipe edge
 * width and the status bar height, writes a one-time entry to the "welcome" preferences, then sets
 * up the shared ImageLoader. The image setup includes a disk cache and the display option sets the
 * rest of the app passes to it. Fields that onCreate does not assign keep their declared defaults
 * until other code sets them.
 */
package com.zennotec.qd;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zennotec.qd.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：屏幕尺寸、日夜间模式、网络状态、图片加载配置
 */
public class QDApplication extends Application {
	// "day" 或 "night"
	public static String themeMode = "day";
	// WifiReceiver 写入，图片与视频据此决定是否加载
	public static boolean isWifiConnected;

	/**
	 * Raw pixel values from DisplayMetrics, taken once at start-up; they are not refreshed here on
	 * rotation.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int bottomBarHeight;
	public static int searchBarHeight;
	public static int swipeEdgeSize;
	// 横屏时导航栏宽度
	public static int m;
	public static int atlasTop;
	public static int atlasBottom;
	public static int[] touchBounds = new int[4];

	public static boolean translucentStatusBar;
	public static boolean isImmersive;
	public static boolean hasNavigationBar;
	public static boolean adjustHeaderLayout;
	public static boolean useMediaScanner = true;

	public static DisplayImageOptions dayImageOptions;
	public static DisplayImageOptions nightImageOptions;
	public static DisplayImageOptions imageOptions;
	public static DisplayImageOptions pictureImageOptions;
	public static DisplayImageOptions avatarOptions;

	public static List<ContentValues> tagList = new ArrayList<ContentValues>();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// One tenth of the screen width, e.g. 1080 px wide gives a 108 px edge.
		swipeEdgeSize = screenWidth / 10;
		// getIdentifier returns 0 when the system dimension is not found, and statusBarHeight then
		// stays 0.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(id);
		}

		// 首次安装时显示引导页
		SharedPreferences prefs = getSharedPreferences("welcome", MODE_PRIVATE);
		// True is written only when the key is missing, so a value stored later survives every
		// restart.
		if (!prefs.contains("welcome")) {
			prefs.edit().putBoolean("welcome", true).commit();
		}

		// Runs in Application.onCreate, so ImageLoader is set up before any activity can ask it to
		// display an image.
		initImageLoader();
	}

	private void initImageLoader() {
		// 缓存文件名与 GIF 等代码查找缓存时用的生成器一致
		File cacheDir = new File(AppConfig.APP_DATA_DIR + "Cache");
		// The directory is created before the disk cache is built on it.
		cacheDir.mkdirs();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
				.build();
		ImageLoader.getInstance().init(config);

		// Day and night options differ only in the placeholder drawable, so code picks one by
		// themeMode.
		dayImageOptions = placeholderOptions(R.mipmap.jiazai_wide);
		nightImageOptions = placeholderOptions(R.mipmap.jiazai_wide_night);
		avatarOptions = placeholderOptions(R.mipmap.denglutu);
		// No placeholder; images are cached both in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Memory cache only, so these images are not written to the disk cache.
		pictureImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/**
	 * Uses one drawable for loading, empty URI and failure, with both memory and disk caching on.
	 */
	private static DisplayImageOptions placeholderOptions(int res) {
		return new DisplayImageOptions.Builder().showImageOnLoading(res).showImageForEmptyUri(res)
				.showImageOnFail(res).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
