/*
 * Runs a settings screen with rows for font size, cache clearing and "about", plus toggles for
 * push and no-image mode. onCreate restores both toggles from SettingsStore, registers
 * pushReceiver for the push opened and closed broadcasts, and routes touches on the list to a
 * GestureDetector driven by SwipeBackListener. onStart refreshes the font size label and the
 * "about" badge each time the screen becomes visible, so changes made in FontSizeActivity or
 * AboutActivity show on return. The receiver registered in onCreate is unregistered in onDestroy.
 * Switching push calls Baidu's PushManager and queues a delayed message for pushHandler.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.R;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.PushConfig;
import com.zennotec.qd.util.SettingsStore;
import com.zennotec.qd.view.LoadingDialog;

import java.io.File;

/**
 * 更多页面控制类
 * 
 */
public class GengDuoActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, OnCheckedChangeListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 布局
	 */
	private LinearLayout listLayout;
	/**
	 * 字号设置按钮
	 */
	private RelativeLayout sizeRow;
	/**
	 * 清除缓存按钮
	 */
	private RelativeLayout clearRow;
	/**
	 * 无图模式
	 */
	private ToggleButton noImageToggle;
	/**
	 * 推送开关按钮
	 */
	private ToggleButton pushToggle;
	
	private ImageView updateBadge;
	private RelativeLayout aboutRow;
	/**
	 * 当前字号显示
	 */
	private TextView sizeText;
	
	LoadingDialog loadingDialog;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 手势监听
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * 广播接受者
	 */
	BroadcastReceiver pushReceiver = new PushStatusReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gengduo);
		loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
		loadingDialog.setCancelable(false);

		backButton = (ImageView) findViewById(R.id.ibtn_back);
		listLayout = (LinearLayout) findViewById(R.id.ll_genduo);
		sizeRow = (RelativeLayout) findViewById(R.id.rl_size);
		sizeText = (TextView) findViewById(R.id.tv_size);
		clearRow = (RelativeLayout) findViewById(R.id.rl_clear);
		pushToggle = (ToggleButton) findViewById(R.id.tb_tuisong);
		noImageToggle = (ToggleButton) findViewById(R.id.tb_wutu);
		aboutRow = (RelativeLayout) findViewById(R.id.rl_about);
		updateBadge = (ImageView) findViewById(R.id.iv_update);
		// 设置开关状态
		pushToggle.setChecked(new SettingsStore().isPushEnabled(this));
		noImageToggle.setChecked(new SettingsStore().isNoImageMode(this));
		backButton.setOnClickListener(this);
		sizeRow.setOnClickListener(this);
		clearRow.setOnClickListener(this);
		pushToggle.setOnCheckedChangeListener(this);
		noImageToggle.setOnCheckedChangeListener(this);
		aboutRow.setOnClickListener(this);

		// 注册广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zennotec.qd.push_service_closed");
		filter.addAction("com.zennotec.qd.push_service_opened");
		this.registerReceiver(pushReceiver, filter);

		// 列表区域的触摸事件交给手势监听处理
		gestureDetector = new GestureDetector(this, new SwipeBackListener(this));
		listLayout.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 显示当前字号
		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// With no stored value it falls back to "m", so a fresh install shows 正常.
		String fontSize = sharedPreferences.getString("currentFontSize", "m");
		// A stored value other than b, l, m or s leaves the label as the layout has it.
		switch (fontSize) {
		case "b":
			sizeText.setText("特大");
			break;
		case "l":
			sizeText.setText("大");
			break;
		case "m":
			sizeText.setText("正常");
			break;
		case "s":
			sizeText.setText("小");
			break;
		default:
			break;
		}
		SharedPreferences preferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// The flag defaults to true, so the badge shows until the about row has been opened once.
		if (preferences.getBoolean("about", true)) {
			updateBadge.setVisibility(View.VISIBLE);
		} else {
			updateBadge.setVisibility(View.GONE);
		}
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

	@Override
	protected void onDestroy() {
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.rl_size:
			ActivityLauncher.startActivity(this,
					new Intent(this, FontSizeActivity.class));
			break;
		case R.id.rl_clear:
			// 清除缓存
			loadingDialog.setMessage("正在清理缓存…");
			loadingDialog.show();
			// Two separate worker threads are started. The dialog is then dismissed by
			// DialogDismissTask, posted 2500 ms later on a Handler bound to the main thread, not
			// when the threads finish.
			CacheClearThread cacheClearThread = new CacheClearThread(this);
			cacheClearThread.start();
			new Thread(new CacheCleanRunnable(this)).start();

			Handler handler = new Handler();
			handler.postDelayed(new DialogDismissTask(this), 2500);
			break;
		case R.id.rl_about:
			SharedPreferences preferences = getApplicationContext()
					.getSharedPreferences("welcome", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("about", false);
			// commit writes synchronously, so when AboutActivity returns, onStart already reads
			// false and hides the badge.
			editor.commit();
			ActivityLauncher.startActivity(this,
					new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning the detector's result means the list only consumes touches the detector
		// handles.
		return gestureDetector.onTouchEvent(motionEvent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tb_tuisong:
			// The preference is saved even when PushManager already matches the new state. The
			// dialog is shown only when the toggle actually changes the push state.
			new SettingsStore().setPushEnabled(this, isChecked);
			loadingDialog.setMessage("正在设置推送…");
			if (isChecked) {
				if (!PushManager.isPushEnabled(this)) {
					loadingDialog.show();
					PushManager.startWork(getApplicationContext(),
							PushConstants.LOGIN_TYPE_API_KEY,
							new PushConfig().getMetaValue(this, "api_key"));
				}
			} else {
				if (PushManager.isPushEnabled(this)) {
					loadingDialog.show();
					PushManager.stopWork(GengDuoActivity.this);
				}
			}
			// Removing before sending keeps one pending message. For example, toggling at 0 s and
			// again at 3 s delivers a single message at 8 s.
			pushHandler.removeMessages(0);
			pushHandler.sendEmptyMessageDelayed(0, 5000);
			break;

		case R.id.tb_wutu:
			new SettingsStore().setNoImageMode(this, isChecked);
			break;

		default:
			break;
		}
	}

	/**
	 * Initialised with the other field initialisers when the activity is constructed, before any
	 * toggle can be changed.
	 */
	Handler pushHandler = new PushStatusHandler(this);

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param fileOrDirectory
	 *            将要删除的文件或目录
	 */
	public void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their directory because File.delete does not remove a
		// non-empty directory. A path that does not exist is ignored, and a directory whose
		// listing returns null is deleted directly.
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				if (files != null && files.length != 0) {
					for (int i = 0; i < files.length; i++) {
						deleteRecursive(files[i]);
					}
					fileOrDirectory.delete();
				} else {
					fileOrDirectory.delete();
				}
			}
		}
	}

}
