/*
 * Runs the app's main screen: four bottom tabs that swap fragments in one content container, an
 * optional welcome dialog that shows cached ads with a countdown, avatar selection through camera,
 * gallery and crop activities, and a landscape fullscreen mode for video. onCreate builds the
 * dialog and the tabs, then posts delayed work to the handler; showNextScreen later starts the
 * network loads and closes the dialog. onClick drives switchFragment, which tracks currentFragment
 * so a tab's fragment is added the first time and afterwards only shown or hidden. The avatar flow
 * chains request codes: a camera or gallery result starts cropImage, and the crop result is passed
 * to the me fragment.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.fragment.CommunityFragment;
import com.zennotec.qd.fragment.LiveFragment;
import com.zennotec.qd.fragment.MeFragment;
import com.zennotec.qd.fragment.NewsPagerFragment;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.MetaDataReader;
import com.zennotec.qd.util.MissionManager;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.CircleTextProgressbar;
import com.zennotec.qd.view.PictureChoosePopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends SwipeBackActivity implements OnClickListener, OnDismissListener {

	/**
	 * Time of the last back press that did not exit; a second press less than 2000 ms later closes
	 * the app. Starting at zero makes the first press only show the warning toast.
	 */
	private long lastBackPressTime = 0L;
	private NewsPagerFragment newsFragment;
	private CommunityFragment communityFragment;
	private LiveFragment liveFragment;
	private MeFragment meFragment;
	/**
	 * The fragment currently visible in the content container; switchFragment compares against it,
	 * so it must be kept in step with every transaction.
	 */
	private Fragment currentFragment;
	private ImageButton newsButton;
	private ImageButton communityButton;
	private ImageButton liveButton;
	private ImageButton meButton;
	private RelativeLayout newsTab;
	private RelativeLayout communityTab;
	private RelativeLayout liveTab;
	private RelativeLayout meTab;
	private View dividerView;
	private RelativeLayout mainLayout;
	LinearLayout bottomBar;
	public boolean created;
	/**
	 * False until the me tab has been opened once, so the first opening only adds the fragment and
	 * later openings also refresh it.
	 */
	private boolean meLoaded;
	private android.support.v4.app.FragmentManager fragmentManager;
	ContentValues contentValues = null;
	private ShareHelper resultHelper = null;
	/**
	 * Labels handed to the picture popup in showAvatarMenu.
	 */
	private String[] avatarMenuItems = { "更换头像", "拍照", "相册选取", "取消" };
	/**
	 * Output file for the camera capture; its path is saved in onSaveInstanceState and restored in
	 * onCreate so a recreated activity can still crop the photo.
	 */
	private File cameraImageFile;

	/**
	 * Request codes that route results in onActivityResult; code 3 is handled there as well.
	 */
	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_PICK = 1;
	private final int REQUEST_CROP = 2;
	Vibrator vibrator;
	ImageView replyDot;
	PictureChoosePopup picturePopup;
	ImageView barcodeImage;
	// 视频全屏
	private RelativeLayout fullscreenContainer;
	/**
	 * While set, back, configuration changes and focus loss act on the fullscreen video instead of
	 * the normal layout.
	 */
	private boolean fullscreen;
	private FullscreenListener fullscreenListener;
	SharedPreferences prefs;
	DatabaseManager database;
	private LinearLayout zoomVideoContainer;
	CircleTextProgressbar countdownBar;
	LinearLayout promptLayout;
	Dialog welcomeDialog = null;
	/**
	 * Ads whose cached image exists and whose time window includes the moment of startup; its size
	 * sets the countdown length.
	 */
	List<ContentValues> welcomeAds = new ArrayList<ContentValues>();
	/**
	 * When set, showNextScreen skips the mission submit and the delayed version check.
	 */
	boolean adShown;
	int adIndex = 0;
	ImageSwitcher adSwitcher = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so a REQUEST_CAMERA result after recreation still has a file
		// to crop.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null)
			cameraImageFile = new File(savedInstanceState.getString("cameraFile"));
		getWindow().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
		resultHelper = new ShareHelper(this);
		database = DatabaseManager.getInstance(this);
		created = true;
		meLoaded = false;

		prefs = getSharedPreferences("welcome", MODE_PRIVATE);

		// The dialog is shown when the extra is missing or true; with false, only the statistics
		// and update check runnables are posted, at 1 s and 2 s.
		if (getIntent().getBooleanExtra("isShowProgress", true)) {
			welcomeDialog = new Dialog(this, R.style.dialog_full_screen);
			View dlg = getLayoutInflater().inflate(R.layout.welcome, null);
			adSwitcher = (ImageSwitcher) dlg.findViewById(R.id.iv_sw);
			countdownBar = (CircleTextProgressbar) dlg.findViewById(R.id.ctp_ship);
			List<ContentValues> welcomeAdsTemp = database.queryByColumn("welcome_ad", null, null);
			for (ContentValues cv : welcomeAdsTemp) {
				// The cached image name comes from the hash of the ad's url, so the same url
				// always maps to the same file.
				String imagePath = AppConfig.APP_DATA_DIR + cv.getAsString("url").hashCode() + ".jpg";
				// Seconds since the epoch, compared below against the stored begin and end times.
				int currentTime = (int) (System.currentTimeMillis() / 1000);
				// A missing or non-numeric time makes parseInt throw NumberFormatException, which
				// ends onCreate.
				int endTime = Integer.parseInt(cv.getAsString("end_time"));
				int beginTime = Integer.parseInt(cv.getAsString("begin_time"));
				// Both bounds are strict: with begin 100 and end 200, a time of 150 keeps the ad,
				// while 100 or 200 drops it.
				if (imagePath != null && new File(imagePath).exists() && currentTime < endTime && currentTime > beginTime) {
					welcomeAds.add(cv);
				}
			}
			countdownBar.setInCircleColor(getResources().getColor(R.color.black_translucent));
			countdownBar.setOutLineColor(getResources().getColor(R.color.black_translucent));
			countdownBar.setOutLineWidth(4);
			countdownBar.setProgressColor(getResources().getColor(R.color.radio_button_selected_color));
			countdownBar.setProgressLineWidth(4);

			// 4000 ms per ad: one ad gives 4000, three give 12000, and no ads give 0.
			countdownBar.setTimeMillis(welcomeAds.size() == 1 ? 4000 : welcomeAds.size() * 4000);

			adSwitcher.setFactory(new ImageSwitcherFactory(this));

			/* 设置Dialog内容 */
			welcomeDialog.setContentView(dlg);
			// Back cannot close the dialog; only the posted runnables end it.
			welcomeDialog.setCancelable(false);
			welcomeDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			welcomeDialog.show();

			/* 开始程序 */
			handler.sendEmptyMessageDelayed(0, welcomeAds.isEmpty() ? 3000 : 8000);
			handler.postDelayed(new AdShowRunnable(this), 3000);
		} else {
			handler.postDelayed(new StatRunnable(this), 1000);

			handler.postDelayed(new CheckUpdateRunnable(this), 2000);
		}

		// Set after the dialog is built; every findViewById below depends on this layout.
		setContentView(R.layout.activity_main);
		// Turns off the swipe-back gesture so the main screen cannot be swiped away.
		swipeBackLayout.setEnableGesture(false);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		dividerView = (View) findViewById(R.id.divider);
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main_activity);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_main);
		newsTab = (RelativeLayout) findViewById(R.id.rl_news_main);
		communityTab = (RelativeLayout) findViewById(R.id.rl_community_main);
		liveTab = (RelativeLayout) findViewById(R.id.rl_live_main);
		meTab = (RelativeLayout) findViewById(R.id.rl_me_main);

		newsButton = (ImageButton) findViewById(R.id.btn_news_main);
		communityButton = (ImageButton) findViewById(R.id.btn_communityiao_main);
		liveButton = (ImageButton) findViewById(R.id.btn_live_main);
		meButton = (ImageButton) findViewById(R.id.btn_me_main);
		barcodeImage = (ImageView) findViewById(R.id.iv_zz_barcode);
		replyDot = (ImageView) findViewById(R.id.iv_point);
		zoomVideoContainer = (LinearLayout) findViewById(R.id.ll_zoomvideo);
		promptLayout = (LinearLayout) findViewById(R.id.ll_prompt);
		fragmentManager = getSupportFragmentManager();
		newsFragment = new NewsPagerFragment();
		communityFragment = new CommunityFragment();
		liveFragment = new LiveFragment();
		meFragment = new MeFragment();

		// News is added directly and marked current, so a first tap on the news tab finds it
		// already current and only reports the visit.
		fragmentManager.beginTransaction().add(R.id.content, newsFragment, "news").commit();
		currentFragment = newsFragment;
		newsButton.setSelected(true);

		String columnlist = "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode="
				+ AppConfig.getAndroidId(this)
				+ AppConfig.getUserIdParam(this)
				+ "&version="
				+ AppConfig.getVersionName(this)
				+ "&system="
				+ AppConfig.getOsVersion()
				+ "&model="
				+ AppConfig.getDeviceModel()
				+ "&column=新闻&columntype=list" + AppConfig.getTokenParam(this) + AppConfig.getMacAddressParam(this) + AppConfig.getClubIdParam(this);
		// Report with no handler; the response is not used.
		HttpRequests.getSimple(0, null, columnlist);

		PrefUtil prefUtil = new PrefUtil();
		// Push work starts only when enabled in preferences; 22, 0, 7, 0 are passed as the
		// no-disturb window bounds.
		if (prefUtil.isPushEnabled(this)) {
			PushManager.startWork(MainActivity.this, 0, new MetaDataReader().getMetaDataString(this, "api_key"));
			PushManager.setNoDisturbMode(this, 22, 0, 7, 0);
		} else {
			// 暂停推送
			PushManager.stopWork(this);
		}

		// Needs the views found above, so it must stay after the lookups.
		applyTheme();

		// The listener fires on layout passes of the bottom bar, after its height is known.
		bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLayoutListener(this));

		// popupClickListener is a field initializer, so it already holds its listener when
		// onCreate runs.
		picturePopup = new PictureChoosePopup(this, popupClickListener);

		// 添加APP当天首次登陆统计
		if (NetworkUtil.isNetConnected(this)) {
			// Stores an eight-digit year-month-day string, and only when the network is connected,
			// so offline starts leave the previous value.
			String activateTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
			Editor editor = prefs.edit();
			editor.putString("activeTime", activateTime);
			editor.commit();
		}

		newsTab.setOnClickListener(this);
		communityTab.setOnClickListener(this);
		liveTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
		picturePopup.setOnDismissListener(this);
	}

	/**
	 * Field initializers run during construction, before onCreate, so the popup built there
	 * receives this listener.
	 */
	private OnClickListener popupClickListener = new PopupClickListener(this);

	private void loadSplashImage() {
		Handler handler = new WelcomeAdHandler(this);
		// The result is delivered to the welcome ad handler under request id 3.
		HttpRequests.getSimple(3, handler, "http://app.portal.example/shoujikehuduan/mdi_get_img212.php?screen=35&v=2.0");
	}

	@Override
	public void onBackPressed() {
		// In fullscreen, back only leaves fullscreen and never counts toward the double-press
		// exit.
		if (fullscreen) {
			exitFullscreen();
		} else if (System.currentTimeMillis() - lastBackPressTime < 2000) {
			ImageLoader.getInstance().clearMemoryCache();
			// 清理读过的阅读列表
			List<ContentValues> readList = database.queryOrdered("read", null, null, null, null);
			// The read history is trimmed only once it holds 80 or more rows, passing a limit of
			// 20 to the delete.
			if (readList.size() >= 80) {
				database.deleteLimit("read", "20");
			}
			finish();
			// Closes this activity, then every activity held in the stack.
			ActivityStack.getInstance().finishAll();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share helper sees every result first, whatever the request or result code.
		resultHelper.handleActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CAMERA: // Started camera activity result
					// Uses the file set in openCamera or restored in onCreate; the photo was
					// written there through EXTRA_OUTPUT.
					cropImage(Uri.fromFile(cameraImageFile));
					break;
				case REQUEST_PICK:
					// A pick that returns no data is ignored, so no crop starts.
					if (data != null) {
						cropImage(data.getData());
					}
					break;
				case REQUEST_CROP:
					// The crop was started with return-data true, so the image is carried in this
					// intent.
					meFragment.uploadAvatar(data);
					break;
				// Repeats what showNextScreen does when no guide and no ad are shown: submit the
				// mission and check the version after 2 s.
				case 3:
					MissionManager manager = new MissionManager(this);
					manager.submitMission("mis_3");
					handler.postDelayed(new VersionCheckTask(this), 2000);
					break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

		// The reply flag lives in the same preferences file as the welcome flags and is checked on
		// every resume, so changes made elsewhere appear when returning here.
		if (prefs.getBoolean("replyme", false)) {
			replyDot.setVisibility(View.VISIBLE);
		} else {
			replyDot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the ad list so nothing keeps using it after destruction.
		welcomeAds.clear();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the camera file path is saved, and only when a capture was started.
		if (cameraImageFile != null)
			outState.putString("cameraFile", cameraImageFile.getPath());
	}

	/**
	 * Created during construction, so onCreate can post to it at once.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Fires the splash, board, message and category requests, then closes the dialog and picks
	 * either the guide or the mission and version check.
	 */
	final void showNextScreen() {
		loadSplashImage();

		loadBoardList();

		checkNewMessages();

		loadCategories();

		if (welcomeDialog != null && welcomeDialog.isShowing()) {
			// The flag defaults to true here, so with no stored value the dialog closes after 250
			// ms; once the flag is false it closes at once.
			handler.postDelayed(new DismissProgressRunnable(this), prefs.getBoolean("welcome", true) ? 250 : 0);
		}

		// The same flag defaults to false here, so the guide opens only when true was stored; it
		// is cleared before the launch so the guide shows only once.
		if (prefs.getBoolean("welcome", false)) {
			Editor editor = prefs.edit();
			editor.putBoolean("welcome", false);
			editor.commit();
			Intent intent = new Intent(MainActivity.this, GuideActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			if (!adShown) {
				MissionManager manager = new MissionManager(this);
				manager.submitMission("mis_3");
				handler.postDelayed(new CheckVersionRunnable(this), 2000);
			}
		}
	}

	private void loadBoardList() {
		JsonResultHandler requestHandler = new JsonResultHandler(this);
		// The board list result is parsed by the JSON result handler bound to this activity.
		HttpRequests.get(this, 0, requestHandler, "http://club.portal.example/imobile/2017/boardlist.php");
	}

	void downloadInBackground(String url) {
		// Starts a new thread on each call; the runnable gets the url and this activity.
		new Thread(new ZoneParseRunnable(this, url)).start();
	}

	@Override
	public void onClick(View v) {
		String columnlist;
		switch (v.getId()) {
			// Each tab case sets exactly one button selected, switches the fragment and sends a
			// visit report naming its column.
			case R.id.rl_news_main:
				newsButton.setSelected(true);
				communityButton.setSelected(false);
				liveButton.setSelected(false);
				meButton.setSelected(false);
				switchFragment(currentFragment, newsFragment, "news");

				columnlist = "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode="
						+ AppConfig.getAndroidId(this)
						+ AppConfig.getUserIdParam(this)
						+ "&version="
						+ AppConfig.getVersionName(this)
						+ "&system="
						+ AppConfig.getOsVersion()
						+ "&model="
						+ AppConfig.getDeviceModel()
						+ "&column=新闻&columntype=list" + AppConfig.getTokenParam(this) + AppConfig.getMacAddressParam(this) + AppConfig.getClubIdParam(this);
				HttpRequests.getSimple(0, null, columnlist);
				break;
			case R.id.rl_community_main:
				newsButton.setSelected(false);
				communityButton.setSelected(true);
				liveButton.setSelected(false);
				meButton.setSelected(false);
				switchFragment(currentFragment, communityFragment, "community");
				// Leaving news pauses its video so it does not keep playing while hidden.
				newsFragment.pauseVideo();

				columnlist = "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode="
						+ AppConfig.getAndroidId(this)
						+ AppConfig.getUserIdParam(this)
						+ "&version="
						+ AppConfig.getVersionName(this)
						+ "&system="
						+ AppConfig.getOsVersion()
						+ "&model="
						+ AppConfig.getDeviceModel()
						+ "&column=青青岛&columntype=list" + AppConfig.getTokenParam(this) + AppConfig.getMacAddressParam(this) + AppConfig.getClubIdParam(this);
				HttpRequests.getSimple(0, null, columnlist);
				break;
			case R.id.rl_live_main:
				newsButton.setSelected(false);
				communityButton.setSelected(false);
				liveButton.setSelected(true);
				meButton.setSelected(false);
				switchFragment(currentFragment, liveFragment, "baoliao");
				newsFragment.pauseVideo();

				columnlist = "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode="
						+ AppConfig.getAndroidId(this)
						+ AppConfig.getUserIdParam(this)
						+ "&version="
						+ AppConfig.getVersionName(this)
						+ "&system="
						+ AppConfig.getOsVersion()
						+ "&model="
						+ AppConfig.getDeviceModel()
						+ "&column=直播&columntype=list" + AppConfig.getTokenParam(this);
				HttpRequests.getSimple(0, null, columnlist);
				break;
			case R.id.rl_me_main:
				newsButton.setSelected(false);
				communityButton.setSelected(false);
				liveButton.setSelected(false);
				meButton.setSelected(true);
				switchFragment(currentFragment, meFragment, "me");
				newsFragment.pauseVideo();

				// Only openings after the first refresh the gold count, and only for a logged-in
				// user.
				if (meLoaded) {
					String username = PrefUtil.getString2(MainActivity.this, "login", "username");
					if (!TextUtils.isEmpty(username)) {
						meFragment.refreshGold();
					}
					meFragment.emptyHook();
				}
				// Set after the check, so the first opening skips the refresh.
				meLoaded = true;

				columnlist = "http://app.portal.example/shoujikehuduan/userbehavior.php?client=android&machinecode="
						+ AppConfig.getAndroidId(this)
						+ AppConfig.getUserIdParam(this)
						+ "&version="
						+ AppConfig.getVersionName(this)
						+ "&system="
						+ AppConfig.getOsVersion()
						+ "&model="
						+ AppConfig.getDeviceModel()
						+ "&column=我&columntype=list" + AppConfig.getTokenParam(this);
				HttpRequests.getSimple(0, null, columnlist);
				break;
		}
	}

	/**
	 * from must be the fragment now shown; nothing happens if to is already current. For example,
	 * going from news to community the first time hides news and adds community with its tag, and
	 * returning to news hides community and shows news.
	 */
	private void switchFragment(Fragment from, Fragment to, String tag) {
		if (currentFragment != to) {
			currentFragment = to;
			android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) {
				fragmentTransaction.hide(from).add(R.id.content, to, tag).commit();
			} else {
				fragmentTransaction.hide(from).show(to).commit();
			}
		}
	}

	/**
	 * 底部栏为 true 时下移一个自身高度，为 false 时移回原位
	 */
	public void animateBottomBar(boolean isShow) {
		// The height is 0 before the first layout, which turns the animation into a no-op; with a
		// height of 120, true animates from 0 to 120 after a 100 ms delay over 200 ms.
		float scrollHeight = bottomBar.getHeight();
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[] { isShow ? 0 : scrollHeight, isShow ? scrollHeight : 0 });
		anim.setStartDelay(isShow ? 100 : 0);
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Refreshes this screen and each fragment theme, then calls onSwipeSetupDone.
	 */
	public void onLoginStateChanged() {
		applyTheme();
		newsFragment.applyTheme();
		// The community fragment is updated only once added, since it is created lazily by
		// switchFragment.
		if (communityFragment.isAdded()) {
			communityFragment.applyTheme();
		}
		meFragment.applyTheme();
		onSwipeSetupDone();
	}

	@Override
	public void onDismiss() {
		// Pairs with showAvatarMenu, which shows this image when the popup opens.
		barcodeImage.setVisibility(View.GONE);
	}

	/**
	 * 开启照相机
	 */
	final void openCamera() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.addCategory(Intent.CATEGORY_DEFAULT);

		// Started camera for result and will get the image in
		// ActivityResult.onActivityResult
		cameraImageFile = new File(AppConfig.APP_DATA_DIR + System.currentTimeMillis() + ".jpg");
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
		startActivityForResult(it, REQUEST_CAMERA);
	}

	/**
	 * 开启相册
	 */
	final void openGallery() {
		Intent it = new Intent(Intent.ACTION_PICK);
		it.setType("image/*");
		startActivityForResult(it, REQUEST_PICK);
	}

	/**
	 * 调用系统图片编辑器，裁剪图片
	 */
	private void cropImage(Uri uri) {
		// Asks for a square 250 by 250 crop returned as data in the result intent, which
		// REQUEST_CROP passes to the me fragment.
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(uri, "image/*");
		it.putExtra("crop", "true");
		it.putExtra("scale", true);
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 250);
		it.putExtra("outputY", 250);
		it.putExtra("outputFormat", "JPEG");
		it.putExtra("noFaceDetection", false);
		it.putExtra("return-data", true);
		startActivityForResult(it, REQUEST_CROP);
	}

	public void showAvatarMenu() {
		picturePopup.setItemTexts(avatarMenuItems);
		// Anchored to the bottom of the me layout, 25 pixels up.
		picturePopup.showAtLocation((View) findViewById(R.id.ll_me), Gravity.BOTTOM, 0, 25);
		barcodeImage.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InlinedApi")
	public void enterFullscreen(RelativeLayout container) {
		// Keeps the container and sets the flag before the orientation request, so
		// onConfigurationChanged can move the container into the zoom layout when the change
		// arrives.
		fullscreenContainer = container;
		fullscreen = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		View decorView = getWindow().getDecorView();
		int uiOptions = decorView.getSystemUiVisibility();
		// Low profile and plain immersive are cleared, fullscreen and sticky immersive are set,
		// and navigation is hidden only on devices flagged as having a navigation bar.
		uiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
		uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		if (QDApplication.hasNavigationBar) {
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
		uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOptions);

	}

	/**
	 * setFullscreenListener must have been called first, since the listener receives the container
	 * back. The video is paused and the container is taken out of the zoom layout before the
	 * listener gets it, and the field is then cleared.
	 */
	public void exitFullscreen() {
		if (fullscreen) {
			fullscreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			View decorView = getWindow().getDecorView();
			// Zero clears every system UI flag set by enterFullscreen.
			decorView.setSystemUiVisibility(0);

			BVideoView videoView = (BVideoView) fullscreenContainer.findViewById(R.id.videoview);
			if (videoView.isPlaying()) {
				videoView.pause();
			}

			zoomVideoContainer.removeView(fullscreenContainer);
			zoomVideoContainer.setVisibility(View.GONE);
			fullscreenListener.onFullscreenExit(fullscreenContainer);
			fullscreenContainer = null;
		}
	}

	public void setFullscreenListener(FullscreenListener listener) {
		fullscreenListener = listener;
	}

	public interface FullscreenListener {
		void onFullscreenExit(RelativeLayout view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (fullscreen) {
			// Only in fullscreen, where the container set by enterFullscreen is present; the video
			// and its overlay image are stretched to the display size, then the container is
			// placed in the zoom layout.
			BVideoView videoView = (BVideoView) fullscreenContainer.findViewById(R.id.videoview);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			int screenWidth;
			// When QDApplication.m is nonzero it is added to the display width; the height is
			// always the display height.
			if (QDApplication.m != 0) {
				screenWidth = getResources().getDisplayMetrics().widthPixels + QDApplication.m;
			} else {
				screenWidth = getResources().getDisplayMetrics().widthPixels;
			}
			params.width = screenWidth;
			params.height = getResources().getDisplayMetrics().heightPixels;

			// This local shadows the field of the same name and refers to the image inside the
			// fullscreen container.
			ImageView barcodeImage = (ImageView) fullscreenContainer.findViewById(R.id.iv_zz_barcode2);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) barcodeImage.getLayoutParams();
			if (QDApplication.m != 0) {
				screenWidth = getResources().getDisplayMetrics().widthPixels + QDApplication.m;
			} else {
				screenWidth = getResources().getDisplayMetrics().widthPixels;
			}
			params2.width = screenWidth;
			params2.height = getResources().getDisplayMetrics().heightPixels;
			zoomVideoContainer.addView(fullscreenContainer);
			zoomVideoContainer.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void checkNewMessages() {
		if (NetworkUtil.isNetConnected(this)) {
			// Only a logged-in user, one with a non-empty stored username, is checked for new
			// messages, using the stored token.
			String username = getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", "");
			if (!TextUtils.isEmpty(username)) {
				Handler handler2 = new Handler(new ReplyMeCallback(this));
				HttpRequests.getSimple(0, handler2, "http://app.portal.example/shoujikehuduan/mdi_msg_new.php?token=" + PrefUtil.getToken(this));
			}
		}
	}

	private void loadCategories() {
		if (NetworkUtil.isNetConnected(this)) {
			Handler handler = new Handler(new NavigationCallback(this));
			HttpRequests.getSimple(0, handler, "http://app.portal.example/shoujikehuduan/showcategory.php?client=android");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On losing focus, fullscreen playback is paused and its play button reset; otherwise the
		// news fragment's resumeVideo is called.
		if (!hasFocus) {
			if (fullscreen) {
				BVideoView videoView = (BVideoView) fullscreenContainer.findViewById(R.id.videoview);
				ImageView playBtn = (ImageView) fullscreenContainer.findViewById(R.id.play_btn);
				videoView.pause();
				playBtn.setImageResource(R.drawable.play_btn_style);
			} else {
				newsFragment.resumeVideo();
			}
		}
	}

	/**
	 * 刷新主界面及底部视图
	 */
	private void applyTheme() {
		// Any mode other than "day", null included, gets the night resources.
		if (TextUtils.equals(QDApplication.themeMode, "day")) {
			mainLayout.setBackgroundResource(R.color.act_bg_color);
			bottomBar.setBackgroundResource(R.color.act_bg_color);
			dividerView.setBackgroundResource(R.color.divide_color_day);
			newsButton.setImageResource(R.drawable.tab_news_selector);
			communityButton.setImageResource(R.drawable.tab_community_selector);
			liveButton.setImageResource(R.drawable.tab_attention_selector);
			meButton.setImageResource(R.drawable.tab_me_selector);
		} else {
			mainLayout.setBackgroundResource(R.color.night_theme_act_bg_color);
			bottomBar.setBackgroundResource(R.color.night_theme_act_bg_color);
			dividerView.setBackgroundResource(R.color.divide_color_night);
			newsButton.setImageResource(R.drawable.tab_news_night_selector);
			communityButton.setImageResource(R.drawable.tab_community_night_selector);
			liveButton.setImageResource(R.drawable.tab_attention_night_selector);
			meButton.setImageResource(R.drawable.tab_me_night_selector);
		}
	}

	boolean isTopActivity(String activityName) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads the top activity of the newest running task and keeps its class name after the
		// last dot; for a class ending in MainActivity, passing "Main" returns true because the
		// match uses contains.
		ActivityManager.RunningTaskInfo taskInfo = manager.getRunningTasks(1).get(0);
		ComponentName cn = taskInfo.topActivity;
		String shortName = cn.getClassName().substring(cn.getClassName().lastIndexOf(".") + 1);
		if (shortName.contains(activityName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same request as loadCategories, but the result goes to the popup callback.
	 */
	private void reloadCategories() {
		if (NetworkUtil.isNetConnected(this)) {
			Handler handler = new Handler(new PopupCallback(this));
			HttpRequests.getSimple(0, handler, "http://app.portal.example/shoujikehuduan/showcategory.php?client=android");
		}
	}

	/**
	 * Hides the new-reply dot; onResume shows it again if the stored flag is still true.
	 */
	public void hideReplyDot() {
		replyDot.setVisibility(View.GONE);
	}

}
