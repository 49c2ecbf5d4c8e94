/*
 * Drives a profile tab inside its host activity: it shows the signed-in user's name, avatar,
 * check-in state and gold from the "login" preferences, a daily horoscope star rating and summary
 * from the "constellation" preferences, and a menu of rows that open other activities.
 * onCreateView binds every view and click target. onActivityCreated then loads the preference
 * stores, fills the header and horoscope, builds the dialogs, applies the day or night theme and
 * registers two broadcast receivers, which onDestroy unregisters. All network calls hand the same
 * handler to HttpRequests, with request code 0 for user info, 1 for the horoscope and 2 for the
 * avatar upload. The requesting and firstLoad flags decide whether this class starts a horoscope
 * fetch.
 */
package com.zennotec.qd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.BianMinActivity;
import com.zennotec.qd.activity.ChooseConstellationActivity;
import com.zennotec.qd.activity.ConstellationActivity;
import com.zennotec.qd.activity.FanKuiActivity;
import com.zennotec.qd.activity.FontSizeActivity;
import com.zennotec.qd.activity.LoginActivity;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.activity.MissionActivity;
import com.zennotec.qd.activity.SettingActivity;
import com.zennotec.qd.activity.ShouCangActivity;
import com.zennotec.qd.activity.TieZiActivity;
import com.zennotec.qd.activity.XiaoXiActivity;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click listener: onClick switches on the view id for every view registered in
 * onCreateView, while refreshUserInfo gives the header, check-in, gold-exchange and logout views
 * their own listener objects.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	private LinearLayout mainLayout;
	RelativeLayout backgroundLayout;
	private ImageView barcodeIcon;
	private ImageView headIcon;
	private TextView nameText;
	private TextView hintText;
	private LinearLayout messageLayout;
	TextView checkInText;
	TextView goldText;
	private TextView exchangeText;
	private TextView constellationText;
	private TextView fortuneText;
	private RatingBar fortuneBar;
	private TextView chooseText;
	private TextView messageText;
	private RelativeLayout commentLayout;
	private RelativeLayout postLayout;
	private RelativeLayout favoritesLayout;
	private RelativeLayout missionLayout;
	private RelativeLayout lifeLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout settingLayout;
	TextView quitText;
	private LinearLayout modelLayout;
	private ImageView modelIcon;
	private TextView modelText;
	private LinearLayout sizeLayout;
	private ImageView sizeIcon;
	private TextView sizeText;
	private LinearLayout cleanLayout;
	private ImageView cleanIcon;
	private TextView cleanText;
	private View firstDivider;
	private View secondDivider;
	private TextView commentText;
	private TextView commentMessageText;
	private View thirdDivider;
	private TextView postText;
	private View fourthDivider;
	private TextView favoritesText;
	private View fifthDivider;
	private TextView missionLabel;
	TextView missionText;
	private View sixthDivider;
	private TextView lifeText;
	private View seventhDivider;
	private TextView feedbackText;
	private View eighthDivider;
	private TextView settingText;
	ImageView replyMeIcon;
	ProgressWheel requestProgress;
	int selectedIndex = 0;
	Activity activity;

	/**
	 * Set true whenever a horoscope fetch starts; while it stays true, neither loadConstellation
	 * nor onActivityResult starts another one.
	 */
	boolean requesting;
	/**
	 * Reset to true on every onCreateView and cleared by the first automatic horoscope fetch, so
	 * loadConstellation starts at most one fetch per created view.
	 */
	private boolean firstLoad;
	private SharedPreferences settingPrefs;
	SharedPreferences constellationPrefs;
	SharedPreferences loginPrefs;
	LoadingDialog loadingDialog;
	PromptDialog confirmDialog;
	ImageLoader imageLoader;
	/**
	 * Built in onCreateView and used only for the header avatar.
	 */
	private DisplayImageOptions avatarOptions;

	/**
	 * One handler receives every HTTP result from this class and also runs the delayed
	 * cache-cleared notifier, so it must outlive the requests it is given.
	 */
	private Handler handler = new MineHandler(this);

	/**
	 * Both receivers are registered in onActivityCreated and unregistered in onDestroy; they are
	 * created with the fragment, so they exist before registration.
	 */
	BroadcastReceiver accountReceiver = new MineReceiver(this);
	BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requesting = false;
		firstLoad = true;
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching are off, so the avatar is reloaded from its URL on each display.
		// RGB_565 uses 2 bytes per pixel instead of 4. An empty URL or a failed load shows the
		// default login picture.
		avatarOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
		        .bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.mipmap.denglutu)
				.showImageOnFail(R.mipmap.denglutu)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .build();

		View view = inflater.inflate(R.layout.fragment_me, container, false);

		mainLayout = (LinearLayout) view.findViewById(R.id.ll_me_main);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.rl_beijing);
		barcodeIcon = (ImageView) view.findViewById(R.id.iv_zz_barcode);
		headIcon = (ImageView) view.findViewById(R.id.iv_head);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		hintText = (TextView) view.findViewById(R.id.tv_sb);
		messageLayout = (LinearLayout) view.findViewById(R.id.ll_message);
		checkInText = (TextView) view.findViewById(R.id.tv_date);
		goldText = (TextView) view.findViewById(R.id.tv_gold);
		exchangeText = (TextView) view.findViewById(R.id.tv_exchange);

		constellationText = (TextView) view.findViewById(R.id.tv_constellation);
		fortuneText = (TextView) view.findViewById(R.id.tv_fortune);
		fortuneBar = (RatingBar) view.findViewById(R.id.rb_fortune);
		requestProgress = (ProgressWheel) view.findViewById(R.id.pw_request);
		chooseText = (TextView) view.findViewById(R.id.tv_choose);
		// Underlines the choose-sign link; the anti-alias flag is set after setFlags because
		// setFlags replaces the whole flag set and would clear it.
		chooseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		chooseText.getPaint().setAntiAlias(true);
		messageText = (TextView) view.findViewById(R.id.tv_message);

		commentLayout = (RelativeLayout) view.findViewById(R.id.rl_pinglun);
		postLayout = (RelativeLayout) view.findViewById(R.id.rl_tiezi);
		favoritesLayout = (RelativeLayout) view.findViewById(R.id.rl_shoucang);
		missionLayout = (RelativeLayout) view.findViewById(R.id.rl_mission);
		missionText = (TextView) view.findViewById(R.id.tv_mission);
		lifeLayout = (RelativeLayout) view.findViewById(R.id.rl_shenghuo);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_fankui);
		settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);

		quitText = (TextView) view.findViewById(R.id.tv_quit);

		modelLayout = (LinearLayout) view.findViewById(R.id.ll_model);
		modelIcon = (ImageView) view.findViewById(R.id.iv_model);
		modelText = (TextView) view.findViewById(R.id.tv_model);
		sizeLayout = (LinearLayout) view.findViewById(R.id.ll_size);
		sizeIcon = (ImageView) view.findViewById(R.id.iv_size);
		sizeText = (TextView) view.findViewById(R.id.tv_size);
		cleanLayout = (LinearLayout) view.findViewById(R.id.ll_clean);
		cleanIcon = (ImageView) view.findViewById(R.id.iv_clean);
		cleanText = (TextView) view.findViewById(R.id.tv_clean);
		firstDivider = view.findViewById(R.id.divider1);
		secondDivider = view.findViewById(R.id.divider2);

		commentText = (TextView) view.findViewById(R.id.tv_pinglun);
		commentMessageText = (TextView) view.findViewById(R.id.tv_pinglun_message);
		thirdDivider = view.findViewById(R.id.divider3);
		postText = (TextView) view.findViewById(R.id.tv_tiezi);
		fourthDivider = view.findViewById(R.id.divider4);
		favoritesText = (TextView) view.findViewById(R.id.tv_shoucang);
		fifthDivider = view.findViewById(R.id.divider5);
		missionLabel = (TextView) view.findViewById(R.id.tv_renwu);
		sixthDivider = view.findViewById(R.id.divider6);
		lifeText = (TextView) view.findViewById(R.id.tv_shenghuo);
		seventhDivider = view.findViewById(R.id.divider7);
		feedbackText = (TextView) view.findViewById(R.id.tv_fankui);
		eighthDivider = view.findViewById(R.id.divider8);
		settingText = (TextView) view.findViewById(R.id.tv_setting);

		replyMeIcon = (ImageView) view.findViewById(R.id.iv_reply_me);

		// Every view registered here is dispatched by id in onClick; a view added here also needs
		// a case there, or its click falls to the empty default.
		chooseText.setOnClickListener(this);
		messageText.setOnClickListener(this);

		modelLayout.setOnClickListener(this);
		sizeLayout.setOnClickListener(this);
		cleanLayout.setOnClickListener(this);

		commentLayout.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		favoritesLayout.setOnClickListener(this);
		missionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		lifeLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// The layout adjuster is attached only when the application-wide flag is set; it receives
		// this fragment so it can reach backgroundLayout.
		if (QDApplication.adjustHeaderLayout) {
			backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAdjuster(this));
		}

		// The preference stores must be loaded before refreshUserInfo and loadConstellation, which
		// read them straight away.
		loginPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
		constellationPrefs = activity.getSharedPreferences("constellation", Context.MODE_PRIVATE);
		settingPrefs = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);

		refreshUserInfo();
		loadConstellation();
		emptyHook();

		// The "replyme" flag in the "welcome" preferences shows or hides the reply badge; onResume
		// repeats this check, so a change made elsewhere shows up when the tab returns.
		SharedPreferences preferences = activity.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		if (preferences.getBoolean("replyme", false)) {
			replyMeIcon.setVisibility(View.VISIBLE);
		}else{
			replyMeIcon.setVisibility(View.GONE);
		}

		confirmDialog = new PromptDialog(activity, R.style.dialog_normal);

		// The loading dialog cannot be dismissed by the user; its check-in message is replaced
		// when the cache-clean row is tapped.
		loadingDialog = new LoadingDialog(activity, R.style.dialog_normal);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("正在签到，请稍候…");

		applyTheme();

		// App-internal actions for mission updates and login success go to accountReceiver.
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.zennotec.qd.update_mission");
		intentFilter1.addAction("com.zennotec.qd.login_success");
		activity.registerReceiver(accountReceiver, intentFilter1);

		// Wi-Fi and connectivity changes go to a separate receiver, so network state is handled
		// apart from account events.
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter2.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(networkReceiver, intentFilter2);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(activity, "activity.MeFragment");
		// User info is re-fetched on every resume while a username is stored. On first display,
		// refreshUserInfo has already sent the same request from onActivityCreated.
		if (!TextUtils.isEmpty(loginPrefs.getString("username", ""))) {
			String url = "http://app.portal.example/shoujikehuduan/interface_userinfo.php?token=" + PrefUtil.getToken(getActivity()) + "&product=qdinhand";
			HttpRequests.get(getActivity(), 0, handler, url);
		}

		SharedPreferences preferences = activity.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		if (preferences.getBoolean("replyme", false)) {
			replyMeIcon.setVisibility(View.VISIBLE);
		}else{
			replyMeIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(activity, "activity.MeFragment");
	}

	@Override
	public void onDestroy() {
		// Pairs with the registrations in onActivityCreated; unregisterReceiver throws if a
		// receiver was never registered.
		activity.unregisterReceiver(accountReceiver);
		activity.unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	final void refreshUserInfo() {
		// An empty or missing username means logged out: the header becomes a login prompt that
		// opens LoginActivity. Otherwise user info is fetched and the cached profile values are
		// shown.
		String username = loginPrefs.getString("username", "");
		if (TextUtils.isEmpty(username)) {
			Intent intent = new Intent(activity, LoginActivity.class);

			// Both the avatar and the name open the same LoginActivity intent, through two
			// separate listener classes.
			headIcon.setClickable(true);
			nameText.setClickable(true);
			headIcon.setImageResource(R.mipmap.denglutu);

			headIcon.setOnClickListener(new FirstIntentClickListener(this, intent));

			nameText.setText("立即登录");
			hintText.setText("赢金币 换好礼!");
			backgroundLayout.setBackgroundResource(R.mipmap.me_beijing);
			// Only on API 18 and above is the barcode icon hidden here; blurBackground, the only
			// place that shows it, uses the same level check.
			if (Build.VERSION.SDK_INT > 17) {
				barcodeIcon.setVisibility(View.GONE);
			}

			nameText.setOnClickListener(new SecondIntentClickListener(this, intent));

			quitText.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			// Clears the mission text so that no leftover text from a logged-in session remains.
			missionText.setText("");
		} else {
			// Fires the user-info request with code 0 before the cached values are drawn; the
			// cached name, avatar and gold below show until the response arrives.
			String url = "http://app.portal.example/shoujikehuduan/interface_userinfo.php?token=" + PrefUtil.getToken(getActivity()) + "&product=qdinhand";
			HttpRequests.get(getActivity(), 0, handler, url);

			nameText.setClickable(false);
			nameText.setText(username);
			imageLoader.displayImage(loginPrefs.getString("face", ""),
					headIcon, avatarOptions,
					new CoverImageLoadListener(this));

			// Only accounts whose type is "passport" get a clickable avatar; any other type,
			// including an empty one, makes it inert.
			String type = loginPrefs.getString("type", "");
			if (TextUtils.equals(type, "passport")) {
				headIcon.setOnClickListener(new MainMenuClickListener(this));
			} else {
				headIcon.setClickable(false);
			}

			quitText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);

			// The check-in date is compared as yyyy-MM-dd text. A stored value equal to today's
			// string counts as checked in and shows the total; any other value, including empty,
			// offers a clickable check-in.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String date = dateFormat.format(new Date(System.currentTimeMillis()));

			//这里没用服务器时间，所以这个签到时间戳目前是客户端时间。
			String lastTime = loginPrefs.getString("checkin_lasttime", "");
			int count;
			if (TextUtils.equals(lastTime, date)) {
				count = loginPrefs.getInt("checkin_total", 0);
				checkInText.setText("已签到" + count + "天");
				checkInText.setClickable(false);
			} else {
				checkInText.setText("签到");
				checkInText.setClickable(true);

				checkInText.setOnClickListener(new CheckInClickListener(this));
			}

			// Gold is the stored "money" int, 0 if missing, followed by the gold unit, e.g. 120
			// shows as "120金币".
			goldText.setText(new StringBuilder(String.valueOf(loginPrefs.getInt("money", 0))).append("金币").toString());
			exchangeText.setOnClickListener(new PointsMallClickListener(this));
			quitText.setOnClickListener(new LogoutClickListener(this));
		}
	}

	public void refreshGold() {
		// loginPrefs is assigned only in onActivityCreated, so a call before that does nothing
		// instead of throwing.
		if (loginPrefs != null) {
			goldText.setText(new StringBuilder(String.valueOf(loginPrefs.getInt("money", 0))).append("金币").toString());
		}
	}

	final void loadConstellation() {
		String name = constellationPrefs.getString("name", "");
		// The URL is built from the stored sign name even when that name is empty; it is used only
		// in the first branch below, where the name is non-empty.
		String url = "http://app.portal.example/shoujikehuduan/interface_constellation.php?consname=" + name + "&type=today";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// The fetch date uses yyyyMMdd and is compared with the "date" key of the constellation
		// preferences, not with the check-in date format.
		String date = dateFormat.format(new Date(System.currentTimeMillis()));

		// Four cases. A stored sign while online shows the cached data and fetches only if the
		// cached date is not today. A stored sign while offline shows the cache only. No sign
		// while online fetches the default sign. No sign while offline does nothing.
		if (!TextUtils.isEmpty(name) && NetworkUtil.isNetConnected(activity)) {
			showConstellation(name);

			String lastDate = constellationPrefs.getString("date", "");
			// All three conditions must hold, so a stale cache is refreshed at most once per
			// created view and never alongside a running fetch.
			if (!TextUtils.equals(lastDate, date) && !requesting && firstLoad) {
				requesting = true;
				firstLoad = false;
				requestProgress.startSpinning();
				requestProgress.setVisibility(View.VISIBLE);
				HttpRequests.get(activity, 1, handler, url);
			}
		} else if (!TextUtils.isEmpty(name) && !NetworkUtil.isNetConnected(activity)) {
			showConstellation(name);
		} else if (TextUtils.isEmpty(name) && NetworkUtil.isNetConnected(activity) && !requesting && firstLoad) {
			requesting = true;
			firstLoad = false;
			requestProgress.startSpinning();
			requestProgress.setVisibility(View.VISIBLE);
			// With no sign chosen yet, the default sign 双子座 is requested, the same default that
			// onClick passes when the "name" key is missing.
			HttpRequests.get(activity, 1, handler, "http://app.portal.example/shoujikehuduan/interface_constellation.php?consname=双子座&type=today");
		}
	}

	private void showConstellation(String name) {
		constellationText.setText(name);

		// The stored score drops its last character; every 20 points is one star, a remainder adds half a star
		String all = constellationPrefs.getString("all", "").substring(0, constellationPrefs.getString("all", "").length() - 1);
		// Example: a stored value of "85" plus one trailing character parses to 85; 85 / 20 = 4
		// with remainder 5, so the rating is 4.5. A value of 80 gives exactly 4, and 100 gives 5.
		int integer = Integer.parseInt(all) / 20;
		int remainder = Integer.parseInt(all) % 20;
		if (remainder != 0) {
			fortuneBar.setRating((float) (integer + .5));
		} else {
			fortuneBar.setRating((float) integer);
		}

		// The summary is read from preferences, so it shows the last stored result, not the
		// response of a fetch still running.
		messageText.setText(constellationPrefs.getString("summary", ""));
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
			case R.id.tv_message:
				intent = new Intent(activity, ConstellationActivity.class);
				// Both horoscope entries pass the stored sign, or 双子座 when none is stored, as the
				// "name" extra.
				intent.putExtra("name", constellationPrefs.getString("name", "双子座"));
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.tv_choose:
				intent = new Intent(activity, ChooseConstellationActivity.class);
				intent.putExtra("name", constellationPrefs.getString("name", "双子座"));
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with request code 0.
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.ll_clean:
				// The cache size is measured before the two cleaning workers start, so the value
				// handed to the notifier is the size before cleaning.
				final String curSize = getCacheSize();
				final ClearCacheThread runnable = new ClearCacheThread(this);
				runnable.start();

				final Thread clearDirThread = new Thread(new ClearCacheTask(this));
				clearDirThread.start();

				loadingDialog.setMessage("正在清理缓存…");
				loadingDialog.show();

				// The notifier runs 2500 ms later on the handler, whether or not the worker
				// threads have finished by then.
				handler.postDelayed(new CacheClearedNotifier(this, curSize), 2500);
				break;
			case R.id.rl_pinglun:
				String name = loginPrefs.getString("username", "");
				if (TextUtils.isEmpty(name)) {
					// A missing username shows a login prompt instead of opening the messages
					// screen; return skips the break and leaves onClick at once.
					confirmDialog.showPrompt("提示", "请登录后查看消息", "", "去登陆", "取消");
					confirmDialog.setListener(new LoginDialogListener(this));
					confirmDialog.show();
					return;
				}
				intent = new Intent(activity, XiaoXiActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_tiezi:
				String name2 = loginPrefs.getString("username", "");
				if (TextUtils.isEmpty(name2)) {
					confirmDialog.showPrompt("提示", "请登录后查看消息", "", "去登陆", "取消");
					confirmDialog.setListener(new LoginRedirectListener(this));
					confirmDialog.show();
					return;
				}
				intent = new Intent(activity, TieZiActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_shoucang:
				intent = new Intent(activity, ShouCangActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_mission:
				intent = new Intent(activity, MissionActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_shenghuo:
				intent = new Intent(activity, BianMinActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_fankui:
				intent = new Intent(activity, FanKuiActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.rl_setting:
				intent = new Intent(activity, SettingActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.ll_size:
				intent = new Intent(activity, FontSizeActivity.class);
				ActivityLauncher.startActivity(activity, intent);
				break;
			case R.id.ll_model:
				// Any themeMode other than "day" becomes "day", and "day" becomes "night". The
				// host is cast to MainActivity, so this row only works inside that activity; the
				// fragment does not call applyTheme itself here.
				QDApplication.themeMode = TextUtils.equals(QDApplication.themeMode, "day") ? "night" : "day";
				((MainActivity) activity).onLoginStateChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the sign picker's result (request code 0, RESULT_OK, non-null data). Unlike
		// loadConstellation it ignores firstLoad, so each new choice fetches unless a fetch is
		// already running.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && !requesting && data != null) {
			String url = "http://app.portal.example/shoujikehuduan/interface_constellation.php?consname=" + data.getStringExtra("constellation") + "&type=today";
			requesting = true;
			requestProgress.startSpinning();
			requestProgress.setVisibility(View.VISIBLE);
			HttpRequests.get(activity, 1, handler, url);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the MD5 digest as lowercase hex, using the platform default charset for the input
	 * bytes; if MessageDigest throws, the result is an empty string.
	 */
	private String md5Hex(String str) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		StringBuffer hex = new StringBuffer();
		for (byte b : hash) {
			// Masking with 0xFF turns a signed byte into 0..255, e.g. -1 becomes 255 and prints
			// "ff". Values below 0x10 get a leading "0", so 0x0A prints "0a" and the 16-byte
			// digest always gives 32 characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");

			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	public void applyTheme() {
		// Any mode string other than "day" takes the night branch. The first two dividers use
		// literal colours, while the rest use divider colour resources.
		if(TextUtils.equals(QDApplication.themeMode,"day")){
			mainLayout.setBackgroundResource(R.color.act_bg_color);
			modelText.setTextColor(getResources().getColor(R.color.news_title));
			sizeText.setTextColor(getResources().getColor(R.color.news_title));
			cleanText.setTextColor(getResources().getColor(R.color.news_title));
			firstDivider.setBackgroundColor(Color.parseColor("#E6E6E6"));
			constellationText.setTextColor(getResources().getColor(R.color.news_title));
			fortuneText.setTextColor(getResources().getColor(R.color.news_title));
			chooseText.setTextColor(getResources().getColor(R.color.news_memo));
			messageText.setTextColor(getResources().getColor(R.color.news_title));
			secondDivider.setBackgroundColor(Color.parseColor("#E6E6E6"));
			commentText.setTextColor(getResources().getColor(R.color.news_title));
			commentMessageText.setTextColor(getResources().getColor(R.color.news_memo));
			thirdDivider.setBackgroundResource(R.color.divide_color_day);
			postText.setTextColor(getResources().getColor(R.color.news_title));
			fourthDivider.setBackgroundResource(R.color.divide_color_day);
			favoritesText.setTextColor(getResources().getColor(R.color.news_title));
			fifthDivider.setBackgroundResource(R.color.divide_color_day);
			missionLabel.setTextColor(getResources().getColor(R.color.news_title));
			missionText.setTextColor(getResources().getColor(R.color.news_memo));
			sixthDivider.setBackgroundResource(R.color.divide_color_day);
			lifeText.setTextColor(getResources().getColor(R.color.news_title));
			seventhDivider.setBackgroundResource(R.color.divide_color_day);
			feedbackText.setTextColor(getResources().getColor(R.color.news_title));
			eighthDivider.setBackgroundResource(R.color.divide_color_day);
			settingText.setTextColor(getResources().getColor(R.color.news_title));

			commentLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			postLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			favoritesLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			missionLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			lifeLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			feedbackLayout.setBackgroundResource(R.drawable.selector_list_item_day);
			settingLayout.setBackgroundResource(R.drawable.selector_list_item_day);
		}else{
			mainLayout.setBackgroundResource(R.color.night_theme_act_bg_color);
			modelText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			sizeText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			cleanText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			firstDivider.setBackgroundColor(Color.parseColor("#1A1A1A"));
			constellationText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			fortuneText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			chooseText.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			messageText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			secondDivider.setBackgroundColor(Color.parseColor("#1A1A1A"));
			commentText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			commentMessageText.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			thirdDivider.setBackgroundResource(R.color.divide_color_night);
			postText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			fourthDivider.setBackgroundResource(R.color.divide_color_night);
			favoritesText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			fifthDivider.setBackgroundResource(R.color.divide_color_night);
			missionLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			missionText.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			sixthDivider.setBackgroundResource(R.color.divide_color_night);
			lifeText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			seventhDivider.setBackgroundResource(R.color.divide_color_night);
			feedbackText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			eighthDivider.setBackgroundResource(R.color.divide_color_night);
			settingText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));

			commentLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			postLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			favoritesLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			missionLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			lifeLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			feedbackLayout.setBackgroundResource(R.drawable.selector_list_item_night);
			settingLayout.setBackgroundResource(R.drawable.selector_list_item_night);
		}

	}

	public void uploadAvatar(Intent picdata) {
		// Expects the picked or cropped image as a Bitmap under the "data" extra; an intent
		// without extras is ignored.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			try {
				// Each upload writes a new file named by the current millisecond time under
				// APP_DATA_DIR, so earlier files are not overwritten.
				String path = AppConfig.APP_DATA_DIR + System.currentTimeMillis() + ".jpg";
				File f = new File(path);
				FileOutputStream fileOutputStream;

				fileOutputStream = new FileOutputStream(f);
				// Saved as JPEG at quality 50; if compress returns false, only a failure toast
				// appears and nothing is uploaded.
				boolean b = photo.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
				fileOutputStream.close();
				if (!b) {
					Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
				} else {
					String id = PrefUtil.getString2(activity, "login", "uid");
					String mob = "1";
					HashMap<String, String> fileMap = new HashMap<String, String>();
					fileMap.put("mob", mob);
					String time = String.valueOf(System.currentTimeMillis());
					// Signed id: uid@time@md5(uid + time + salt)
					StringBuilder sb = new StringBuilder();
					sb.append(id).append(time).append("UPLOAD_SALT_PLACEHOLDER");
					// Example: uid "42" and time T give "42@T@" followed by the 32-character hex
					// MD5 of "42", T and the salt joined with no separators.
					String idText = new StringBuilder(String.valueOf(id)).append("@").append(time).append("@").append(md5Hex(sb.toString())).toString();
					fileMap.put("id", idText);

					SharedPreferences prefs = activity.getSharedPreferences("cookie", Context.MODE_PRIVATE);
					// Every entry in the "cookie" preferences goes with the upload as a cookie.
					HashMap<String, String> cookies = (HashMap<String, String>) prefs.getAll();
					// The upload result comes back to the handler with request code 2. The header
					// and background below are updated at once from the local bitmap, before that
					// result arrives.
					HttpRequests.uploadFileWithCookies(2, handler, "http://pic.portal.example/faceupload/upload.php", path, fileMap, cookies);

					headIcon.setImageBitmap(photo);
					blurBackground(photo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressLint("NewApi")
	void blurBackground(Bitmap bitmap) {
		// Runs only on API 18 and above; on lower levels neither the background nor the barcode
		// icon changes.
		if (Build.VERSION.SDK_INT > 17) {
			// The output bitmap matches the header's current size; Bitmap.createBitmap throws for
			// a zero width or height, so the layout must already be measured.
			Bitmap resultBitmap = Bitmap.createBitmap(backgroundLayout.getWidth(), backgroundLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, backgroundLayout.getWidth(), backgroundLayout.getHeight(), false);

			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			// Filtering smooths the scaled photo when it is drawn into the ARGB_8888 bitmap that
			// the blur reads.
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(scaledBitmap, 0, 0, paint);

			RenderScript rs;
			rs = RenderScript.create(activity);

			// The blur reads from and writes to the same allocation. 25 is the largest radius
			// ScriptIntrinsicBlur accepts.
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, resultBitmap);
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
			blur.setInput(overlayAlloc);
			blur.setRadius(25f);
			blur.forEach(overlayAlloc);
			// Copies the blurred pixels back into resultBitmap, which then becomes the header
			// background.
			overlayAlloc.copyTo(resultBitmap);

			Drawable drawable = new BitmapDrawable(getResources(), resultBitmap);
			backgroundLayout.setBackground(drawable);
			// The RenderScript context is destroyed after the result has been copied out, so the
			// drawable does not depend on it.
			rs.destroy();

			// Shows the barcode icon over the blurred header, undoing the hiding done in the
			// logged-out branch of refreshUserInfo.
			barcodeIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Deletes depth-first: a directory's children are removed before the directory, because
	 * File.delete fails on a non-empty directory. A missing path is ignored, and delete results
	 * are not checked.
	 */
	void deleteFile(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File delFile[] = f.listFiles();
				if (delFile != null && delFile.length != 0) {
					for (int i = 0; i < delFile.length; i++)
						deleteFile(delFile[i]);
					f.delete();
				} else {
					f.delete();
				}
			}
		}
	}

	private String getCacheSize() {
		// Measures the app's folder under external storage, not the internal cache directory.
		String appCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/com.zennotec.qd/";
		File cache = new File(appCacheDir);

		DecimalFormat df = new DecimalFormat("#0.00");

		double totalSize = getDirSize(cache);

		// Formats megabytes with two decimals and an "M" suffix, e.g. 3,145,728 bytes gives
		// "3.00M".
		return new StringBuilder(String.valueOf(df.format(totalSize))).append("M").toString();
	}

	/**
	 * Sums the file sizes under a path in megabytes, recursing into directories; a missing path
	 * counts as 0.
	 */
	private double getDirSize(File file) {
		double dirSize = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					dirSize += getDirSize(child);
				}
			} else {
				// Bytes are divided by 1024 twice in floating point, so small files still add
				// fractions instead of rounding to zero.
				dirSize = file.length() / 1024.0 / 1024.0;
			}
		}
		return dirSize;
	}

	/**
	 * Has an empty body; onActivityCreated calls it after the header and horoscope are filled.
	 */
	public void emptyHook(){}
}
