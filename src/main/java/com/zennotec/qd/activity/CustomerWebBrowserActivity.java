/*
 * Shows one web page in a WebView, with sharing, and returns the user to the app's main screen
 * when a push-opened page is closed. onCreate sets up the WebView and its clients, reads the url,
 * image, title and push flag from the "data" extra, and copies the cookies stored in the "cookie"
 * preferences into the WebView's cookie store before loading the url. It also starts a 100 ms
 * repeating ProgressTimerTask and posts a message to TimeoutCallback 7 s later. The back key and
 * the back button both go through goBackOrExit, which uses WebView history first.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppManager;
import com.zennotec.qd.util.Logger;
import com.zennotec.qd.util.ShareHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * 自定义WebView
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomerWebBrowserActivity extends BaseActivity implements
		OnClickListener {

	WebView browser;
	ProgressBar progressBar;
	String shareText;
	private String url;
	private String imageUrl;
	private ShareHelper shareHelper = null;
	private ImageView shareButton;
	private TextView titleView;
	String title;
	private boolean isPush;
	Timer progressTimer;
	int retryLimit = 15;
	/**
	 * Bound to the thread that builds the activity (the main thread), so TimeoutCallback runs
	 * there when the delayed message fires.
	 */
	Handler timeoutHandler = new Handler(new TimeoutCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareHelper(this);
		setContentView(R.layout.customer_web_browser_act_layout);
		progressBar = ((ProgressBar) findViewById(R.id.pb));
		browser = ((WebView) findViewById(R.id.webView));
		browser.setBackgroundColor(0);
		browser.setWebViewClient(new PageLoadClient(this));
		browser.setWebChromeClient(new ChromeClient(this));
		browser.setDownloadListener(new DownloadHandler(this));

		final WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		String userAgent = settings.getUserAgentString();
		// The version comes from getAppVersion and is empty if that lookup fails, so the agent
		// then ends in "NewsApp/" with nothing after it.
		userAgent += " NewsApp/" + this.getAppVersion(this);
		settings.setUserAgentString(userAgent);

		ContentValues itemData = getIntent().getParcelableExtra("data");
		this.url = itemData.getAsString("url");
		imageUrl = itemData.getAsString("img");
		title = itemData.getAsString("title");
		// The extra must carry an "ispush" entry: getAsBoolean returns a Boolean that is unboxed
		// here.
		isPush = itemData.getAsBoolean("ispush");
		shareButton = (ImageView) findViewById(R.id.iv_share);
		titleView = (TextView) findViewById(R.id.tv_title);
		// A page opened with a title has its share button hidden, so sharing is only offered for
		// pages without one.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			shareButton.setVisibility(View.GONE);
		}
		Logger.log(url);

		SharedPreferences cPreferences = getSharedPreferences("cookie", Context.MODE_PRIVATE);
		@SuppressWarnings("unchecked")
		HashMap<String, String> cookiesMap = (HashMap<String, String>) cPreferences
				.getAll();
		Iterator<String> it = cookiesMap.keySet().iterator();
		String[] cookArray = new String[cookiesMap.size()];
		int index = 0;
		while (it.hasNext()) {
			String key = it.next();
			String value = cookiesMap.get(key);
			// Each stored value has its first 11 characters dropped before it is used as a cookie
			// string; a value shorter than 11 characters throws here.
			value = value.substring(11);
			Logger.log(key + "--" + value);
			cookArray[index] = value;
			Logger.log(cookArray[index]);
			index++;
		}
		// Cookies are written before loadUrl below, so the first request already carries them.
		setCookies("app.citynews.example", cookArray);

		browser.loadUrl(this.url);

		progressTimer = new Timer();
		progressTimer.schedule(new ProgressTimerTask(this), 0, 100);
		timeoutHandler.sendEmptyMessageDelayed(1, 7000);
		shareButton.setOnClickListener(this);
	}

	public void setCookies(String url, String[] cookies) {
		// createInstance must run before getInstance on the last line, or there is no sync manager
		// to use.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are removed first, so only the stored cookies set by the loop remain for
		// this page's session.
		cookieManager.removeSessionCookie();
		for (int i = 0; i < cookies.length; i++) {
			cookieManager.setCookie(url, cookies[i]);
		}
		CookieSyncManager.getInstance().sync();
	}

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
		// Stops ProgressTimerTask from running after the activity is gone; purge then drops the
		// cancelled task from the timer's queue.
		progressTimer.cancel();
		progressTimer.purge();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			goBackOrExit();
			break;
		case R.id.iv_share:
			if (NetworkUtil.isNetConnected(this)) {
				shareHelper.share(title, title, imageUrl, url,false);
			} else {
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When the WebView has no earlier page, it closes the screen with a slide-right transition. If
	 * the page came from a push, it first finishes all tracked activities and starts MainActivity
	 * with isShowProgress=false, so the user lands on the main screen rather than leaving the app.
	 */
	private void goBackOrExit() {
		if (browser.canGoBack()) {
			browser.goBack();
		} else {
			if (isPush) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.putExtra("isShowProgress", false);
				AppManager.getInstance().finishAllActivities();
				ActivityLauncher.startActivity(this, mainIntent);
			}
			this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * 获取当前应用的版本号
	 */
	private String getAppVersion(Context context) {
		// Returns "" when the package named below is not installed, because NameNotFoundException
		// is only logged.
		String versionName = "";
		try {
			ComponentName mCurrentPlacename = new ComponentName(context,
					"cn.com.mbook2.android");
			versionName = context.getPackageManager().getPackageInfo(
					mCurrentPlacename.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
