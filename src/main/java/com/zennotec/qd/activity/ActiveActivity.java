/*
 * Full-screen WebView page that stores today's date as "activeTime" in the "welcome" preferences,
 * then loads the activity page URL. It posts a delayed empty message to a Handler whose callback
 * is ActiveFinishCallback. StatService is told of each resume and pause.
 */
package com.zennotec.qd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日活动页：当天第一次由 ActiveReceiver / StartupTask 拉起，
 * 记录 welcome.activeTime = 今天（当天不再弹出），显示活动列表页，5 秒后由 ActiveFinishCallback 关闭。
 */
public class ActiveActivity extends Activity {

	private Handler handler = new Handler(new ActiveFinishCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An eight-digit year-month-day string, so every visit on the same day stores the same
		// value.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putString("activeTime", today).commit();

		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(AppConfig.HDLB_PAGE_URL);

		// Message what=0 after 5000 ms; ActiveFinishCallback receives it.
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
