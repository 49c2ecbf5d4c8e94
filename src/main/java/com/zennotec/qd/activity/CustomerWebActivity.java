/*
 * Opens a third-party page in a Tencent X5 WebView, driven by a ContentValues extra named "data"
 * that holds url, img, title and ispush. Before loading, it copies values stored in the "cookie"
 * preferences into the cookie manager for app.portal.example. A Timer ticks ProgressTimerTask
 * every 100 ms, and message 1 is posted to ProgressHandlerCallback after 7 s. Back navigates the
 * page history first and then closes; a push-launched page also restarts MainActivity on a cleared
 * stack. File-chooser results come back through onActivityResult to the single or multiple file
 * callback.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * 服务号——第三方网页
 * 
 */
public class CustomerWebActivity extends SwipeBackActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	WebView webView;

	/**
	 * fileCallback answers request code 2 (one file) and filesCallback request code 1 (several
	 * files); onActivityResult clears each one after delivering a value.
	 */
	ValueCallback<Uri> fileCallback;
	ValueCallback<Uri[]> filesCallback;

	/** 分享按键 */
	private ImageView shareButton;
	SharePopupWindow sharePopup;

	/** 文章的正文网址和分享的小图片地址 */
	String url;
	String title;
	String imageUrl;

	/** 分享二维码 */
	ImageView barcodeView;

	private TextView titleView;

	ShareHelper helper = null;
	/** 分享时 */
	private View.OnClickListener shareListener = new ShareMenuClickListener(
			this);

	ProgressBar progressBar;
	/**
	 * Progress value that starts at 15.
	 */
	int progress = 15;
	Timer timer;
	PromptDialog loadingDialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_customer_web);
		Intent intent = getIntent();
		ContentValues data = intent.getParcelableExtra("data");
		// Pages opened from a push have the swipe-back gesture turned off.
		if (data.getAsBoolean("ispush")) {
			swipeBackLayout.setEnableGesture(false);
		}
		helper = new ShareHelper(this);// 分享
		progressBar = (ProgressBar) findViewById(R.id.pb);// 缓冲...
		loadingDialog = new PromptDialog(this, R.style.dialog_normal);
		barcodeView = (ImageView) findViewById(R.id.iv_zz_barcode);
		sharePopup = new SharePopupWindow(this, shareListener);
		sharePopup.setOnDismissListener(this);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheEnabled(false);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		try {
			// Appends " NewsApp/" and the installed versionName to the default user agent; if the
			// package lookup fails, the user agent is left unchanged.
			String ua = settings.getUserAgentString();
			ua = ua
					+ " NewsApp/"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			settings.setUserAgentString(ua);
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}
		settings.setDatabaseEnabled(true);// localStorage
		// One app-private "database" directory serves as both the geolocation and the web database
		// path.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(dir);
		settings.setDatabasePath(dir);
		url = data.getAsString("url");
		imageUrl = data.getAsString("img");
		title = data.getAsString("title");
		isPush = data.getAsBoolean("ispush");
		shareButton = (ImageView) findViewById(R.id.iv_share);
		titleView = (TextView) findViewById(R.id.tv_title);
		// A page with a title shows that title and hides the share button; without a title the
		// share button stays visible.
		if (!TextUtils.isEmpty(title)) {
			// 有标题的网址没有分享，但有标题名
			titleView.setText(title);
			shareButton.setVisibility(View.GONE);
		}
		SharedPreferences sp = getSharedPreferences("cookie", MODE_PRIVATE);
		// Each stored value must be a String of at least 11 characters, because the cast and
		// substring(11) throw otherwise; the first 11 characters are dropped before the value is
		// used as a cookie.
		HashMap<String, ?> map = (HashMap<String, ?>) sp.getAll();
		Iterator<String> iterator = map.keySet().iterator();
		String[] cookies = new String[map.size()];
		int i = 0;
		while (iterator.hasNext()) {
			String key = iterator.next();
			String cookie = (String) map.get(key);
			cookies[i] = cookie.substring(11);
			i++;
		}
		// The timer runs at once and then every 100 ms until onDestroy cancels it; message 1 is
		// delivered to handler 7000 ms from now.
		timer = new Timer();
		timer.schedule(new ProgressTimerTask(this), 0, 100);
		handler.sendEmptyMessageDelayed(1, 7000);
		shareButton.setOnClickListener(this);
		webView.setWebViewClient(new CustomerWebViewClient(this));
		webView.setWebChromeClient(new CustomerWebChromeClient(this));
		webView.setDownloadListener(new CustomerDownloadListener(this));
		// The cookies are synced before loadUrl so they are already in the store when the first
		// request goes out.
		syncCookies("app.portal.example", cookies);
		webView.loadUrl(url);
	}

	/* =============== 网络相关操作 =============== */
	public void syncCookies(String url_str, String[] cookies) {
		// Session cookies are removed before the new values are set, then sync flushes them. Each
		// string is set against the host given in url_str.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		for (int i = 0; i < cookies.length; i++) {
			String cookie = cookies[i];
			cookieManager.setCookie(url_str, cookie);
		}
		CookieSyncManager.getInstance().sync();
	}
	
	/* 在Webview里面退出，可以关闭本网页 */
	@Override
	public void onBackPressed() {
		goBackOrExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling and purging the timer stops further progress ticks before the WebView is
		// destroyed.
		timer.cancel();
		timer.purge();
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:// 分享按键
			// Sharing needs a network connection. The popup gets a single 取消 entry and is shown 25
			// px above the bottom of rl_main, with the QR image made visible; onDismiss hides it
			// again.
			if(NetworkUtil.isNetConnected(this)){
				sharePopup.updateContent(new String[] {"取消"});
				sharePopup.showAtLocation((View) findViewById(R.id.rl_main),
						Gravity.BOTTOM, 0, 25);
				barcodeView.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_back:// 返回键
			goBackOrExit();
			break;
		default:
			break;
		}
	}

	/**
	 * 网页能回退则回退，否则关闭本页面
	 */
	private void goBackOrExit() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// From a push, every activity on ActivityStack is finished and MainActivity is started
			// with isShowProgress false; this page then also finishes with RESULT_OK.
			if (isPush) {//如果外部链接有推送（isPush），跳转的是主页面
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isShowProgress", false);
				ActivityStack.getInstance().finishAll();
				ActivityLauncher.startActivity(this, intent);
			}
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * 处理分享及文件选择的返回结果
	 * 
	 * @param requestCode 请求代码
	 * @param resultCode 返回码
	 * @param data 响应
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the share helper first, whatever its request code.
		helper.handleActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {// 单个文件选择的返回
			if (null == fileCallback)
				return;
			Uri result = data.getData();
			fileCallback.onReceiveValue(result);
			fileCallback = null;
		}
		// A RESULT_OK with no data string delivers null. Results other than RESULT_OK deliver null
		// to a pending callback.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {// 多个文件选择的返回
			Uri[] results = null;
			String dataString;
			if (data == null
					|| (dataString = data.getDataString()) == null) {
				results = null;
			} else {
				results = new Uri[] { Uri.parse(dataString) };
			}
			filesCallback.onReceiveValue(results);
			filesCallback = null;
		}
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 2 && fileCallback != null) {
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}
			if (requestCode == 1 && filesCallback != null) {
				filesCallback.onReceiveValue(null);
				filesCallback = null;
			}
		}
	}

	@Override
	public void onDismiss() {
		barcodeView.setVisibility(View.GONE);// 隐藏二维码
	}

	/**
	 * Taken from the "ispush" value in onCreate and read by goBackOrExit.
	 */
	private boolean isPush;// 判断是否推送
	
	/**
	 * Created while the activity is constructed, so it runs on the thread that builds the
	 * activity; it receives the message posted in onCreate.
	 */
	Handler handler = new Handler(new ProgressHandlerCallback(this));
	

	
}
