/*
 * Lets the user log in with a username and password, register through an embedded web page, or
 * authorize through a third-party platform. The login button sends the URL-encoded credentials as
 * query parameters through HttpRequests.getSimple, with the response going to LoginHandler while a
 * loading dialog shows. The register web view lies over the form. Both the back key and the left
 * menu button step back through its history, then hide it, and finish the activity only once it is
 * hidden. Third-party clicks are ignored while a shared flag is false, and resetAuthFlag schedules
 * LoginEnableRunnable 500 ms after each accepted click.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.TraceLog;
import com.zennotec.qd.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 用户注册登陆页面
 */
public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {

	ImageView menuLeftButton;
	TextView titleView;
	EditText usernameField;
	EditText passwordField;
	Button loginButton;
	Button registerButton;
	WebView registerWebView;
	LoadingDialog loadingDialog;

	final int AUTH_SINA = 0;
	final int AUTH_QQ = 1;
	final int AUTH_WEIXIN = 2;

	/**
	 * Gate for third-party auth clicks: a click is accepted only while this is true, and each
	 * accepted click sets it false before anything else.
	 */
	boolean authInProgress = true; // 默认为可操作状态
	private Handler mainHandler = new Handler();
	UMAuthListener authListener = new LoginAuthListener(this);
	/**
	 * Passed to HttpRequests.getSimple as the receiver of the login response.
	 */
	Handler loginHandler= new LoginHandler(this);
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
		loadingDialog.setMessage("正在授权，请稍候…");
		
		menuLeftButton = (ImageView) findViewById(R.id.iv_menu_left);
		titleView = (TextView) findViewById(R.id.tv_title);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton = (Button) findViewById(R.id.registerButton);

		registerWebView = (WebView) findViewById(R.id.registerWebview);
		registerWebView.setWebViewClient(new RegisterWebViewClient(this));
	
		WebSettings seting = registerWebView.getSettings();
		seting.setJavaScriptEnabled(true);
		seting.setDomStorageEnabled(true);
		seting.setAllowFileAccess(true);
		// Turning off the app cache and using LOAD_NO_CACHE makes the register page load from the
		// network each time it is opened.
		seting.setAppCacheEnabled(false);
		seting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		menuLeftButton.setOnClickListener(this);
		
		// Places the cursor after any prefilled username text; with empty text this is position 0.
		usernameField.setSelection(usernameField.getText().length());
	}

	// #### 生命周期回调 #### //
	@Override
	protected void onDestroy() {
		if(registerWebView != null){
			registerWebView.destroy();
		}
		super.onDestroy();
	}

	// #### View点击响应  #### //
	@Override
	public void onClick(final View v) {
		// The register, login and third-party cases return directly, and only the menu case breaks
		// out; views with other ids get no action.
		switch (v.getId()) {
			case R.id.iv_menu_left:
				navigateBack();
				break;
			case R.id.registerButton:
				registerWebView.setVisibility(View.VISIBLE);
				// Showing the web view puts the register page over the login form; onBackPressed
				// and navigateBack test this visibility to decide what back does.
				registerWebView.loadUrl("http://passport.portal.example/register?onlyreg=1");
				titleView.setText("注册-示例资讯");
				return;
			case R.id.loginButton:
				final String ac = usernameField.getText().toString();
				final String pw = passwordField.getText().toString();
				// Empty fields are rejected with a toast before any request is made;
				// whitespace-only input passes, because only the length is checked.
				if (ac.length() < 1) {
					Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (pw.length() < 1) {
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Uri.encode escapes reserved characters, so a password such as a&b=c is sent as
				// a%26b%3Dc and cannot split the query string.
				String loginUrl = new StringBuffer()
						.append("http://app.portal.example/shoujikehuduan/interface_loginnew.php?").append("username=").append(Uri.encode(ac)).append("&password=").append(Uri.encode(pw)).toString();
				HttpRequests.getSimple(0, loginHandler, loginUrl);
				loadingDialog.show();
				return;
			case R.id.ibtn_sina_author:
				if(authInProgress){
					authInProgress = false;
					passwordField.setText("");
					usernameField.setText("");
					UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
					// This is called right after the platform request starts, not from the
					// listener, so LoginEnableRunnable is scheduled 500 ms later however long
					// authorization takes.
					resetAuthFlag();
				}
				return;
			case R.id.ibtn_qq_author:
				if(authInProgress){
					authInProgress = false;
					passwordField.setText("");
					usernameField.setText("");
					UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
					resetAuthFlag();
				}
				return;
			case R.id.ibtn_weixin_author:
				if(authInProgress){
					authInProgress = false;
					passwordField.setText("");
					usernameField.setText("");
					// 判断是否安装微信
					if(getPackageManager().getLaunchIntentForPackage("com.tencent.mm") == null){
						// getLaunchIntentForPackage returns null when the package is missing or
						// has no launcher activity; in that case only the toast shows, but
						// resetAuthFlag still runs.
						Toast.makeText(this, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					} else {
						UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
					}
					resetAuthFlag();
				}
				return;
		}
	}
	
	// #### UMeng #### //
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the social SDK can complete authorization flows that return
		// through another activity.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Same steps as navigateBack: web history comes first, then the register page is hidden
		// and the login title restored, and the activity finishes only when the page is already
		// hidden.
		if (registerWebView.getVisibility() == View.VISIBLE) {
			if(registerWebView.canGoBack()){
				registerWebView.goBack();
			} else {
				registerWebView.setVisibility(View.GONE);
				titleView.setText("登录新闻网通行证");
			}
		} else {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}	
	}

	// #### 其他 #### //	
	/**
	 * 保存cookie
	 */
	void saveCookies(final Bundle bundle) {
		// A null or empty bundle writes nothing, so the stored cookies stay as they are.
		if(bundle == null || bundle.isEmpty()) return;
		SharedPreferences cookie = getSharedPreferences("cookie", MODE_PRIVATE);
		SharedPreferences.Editor editor = cookie.edit();
		// Each key overwrites the entry of the same name in the cookie preferences, and stored
		// keys that are absent from the bundle are kept; getString yields null for values that are
		// not strings.
		for (String key : bundle.keySet()) {
			String value = bundle.getString(key);
			editor.putString(key, value);
			TraceLog.logCaller(value);
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	/** 页面统计接口 */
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

	/**
	 * 刷新第三方授权
	 */
	private void resetAuthFlag(){
		// The Handler was created on the main thread when the activity was constructed, so
		// LoginEnableRunnable runs on the UI thread 500 ms after the click.
		mainHandler.postDelayed(new LoginEnableRunnable(this), 500);
	}
	
	/**
	 * 动态返回键操作
	 */
	final void navigateBack(){
		// Called from the left menu button; it takes the same steps as onBackPressed.
		if (registerWebView.getVisibility() == View.VISIBLE) {
			if(registerWebView.canGoBack()){
				registerWebView.goBack();
			} else {
				registerWebView.setVisibility(View.GONE);
				titleView.setText("登录新闻网通行证");
			}
		} else {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

}
