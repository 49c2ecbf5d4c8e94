/*
 * Collects a feedback message with optional phone and mail fields and reads the app's version name
 * and code from the package manager. Send rejects an empty message; otherwise it shows a blocking
 * progress dialog and runs FeedbackTask. FeedbackTask stores the server reply in resultCode, and
 * FeedbackHandler is bound to this activity. While the user types, the send label turns grey for
 * blank text and takes the highlight colour otherwise.
 */
package com.zennotec.qd.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

/**
 * 意见反馈
 * 
 */
public class FanKuiActivity extends SwipeBackActivity implements
		TextWatcher, View.OnClickListener {

	EditText messageEdit, mailEdit, phoneEdit;
	ProgressDialog progressDialog;
	
	private ImageView backButton;
	private TextView  sendButton;

	/**
	 * These defaults stay in place if the package lookup in onCreate fails.
	 */
	String versionName = "版本名：";
	int versionCode = 0;
	String content = "";
	// FeedbackTask 写入的服务器返回值，"1" 为成功
	String resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);
		backButton = (ImageView) findViewById(R.id.ibtn_back);
		sendButton = (TextView) findViewById(R.id.tv_send);
		messageEdit = (EditText) findViewById(R.id.et_message);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		mailEdit = (EditText) findViewById(R.id.et_mail);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Only the message field drives the send colour; phone and mail changes do not affect it.
		messageEdit.addTextChangedListener(this);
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 
	 * 提交反馈
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:// 返回按键
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.tv_send:// 发送反馈内容
			// The emptiness check here uses the untrimmed text, unlike afterTextChanged, so a
			// message made only of spaces passes.
			if (TextUtils.isEmpty((messageEdit.getText().toString()))) {
				Toast.makeText(FanKuiActivity.this, "请写入意见", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The dialog is indeterminate and is shown before the task starts. The task
					// receives one empty-string argument.
					progressDialog = ProgressDialog.show(FanKuiActivity.this, "",
							"留言提交中...", true);
					new FeedbackTask(this).execute(new String[] { "" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed text that is empty greys the send button. QDApplication.themeMode equal to "day" picks
		// the day grey, and any other value picks the night grey. Any other text highlights the
		// button.
		String usefulText = String.valueOf(s).trim();// 去掉空格
		if (TextUtils.isEmpty(usefulText)) {
			if (TextUtils.equals(QDApplication.themeMode, "day")) {//日夜间模式
				sendButton.setTextColor(getResources().getColor(R.color.news_memo));
			} else {
				sendButton.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			}
		} else {
			sendButton.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		}
	}

	/**
	 * Built while the activity is constructed and holds a reference to this activity.
	 */
	Handler handler = new FeedbackHandler(this);
	
	
}
