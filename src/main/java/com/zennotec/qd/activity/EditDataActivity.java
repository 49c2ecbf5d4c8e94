/*
 * Shows the user's profile and lets them edit it: avatar, username, bound phone and logout, with
 * all values read from the "login" preferences. Tapping the username row opens an inline editor
 * whose text is sent to the updateusername endpoint. Tapping the head row opens AvatarPickerPopup.
 * openCamera and openGallery start a capture or pick, and onActivityResult passes each result to a
 * square crop, then saves the cropped bitmap as a JPEG and uploads it. barcodeView is shown while
 * the popup or editor is open and hidden when either closes, and back closes an open editor before
 * it closes the activity.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.net.NetworkClient;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.PrefsHelper;
import com.zennotec.qd.util.StoragePaths;
import com.zennotec.qd.view.AvatarPickerPopup;
import com.zennotec.qd.view.ConfirmDialog;
import com.zennotec.qd.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditDataActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PopupWindow.OnDismissListener {

	private TextView cancelText, sendText, bindingText;
	/** 个人信息条目 */
	private RelativeLayout headRow, usernameRow, bindingRow;
	/**
	 * Inline username editor; whether it is visible decides if back only closes it or finishes the
	 * activity.
	 */
	RelativeLayout messageRow;
	/** 个人头像 */
	ImageView avatarView;
	/** 昵称编辑框及个人名字 */
	EditText messageInput;
	TextView usernameText;
	ConfirmDialog confirmDialog;
	protected LoadingDialog loadingDialog;
	/**
	 * Made visible alongside the popup or the editor, and hidden again on cancel, back and popup
	 * dismiss.
	 */
	ImageView barcodeView;
	private Button logoutButton;
	/** 图片相关 */
	private String[] pickerItems = new String[] { "更换头像", "拍照", "相册选取", "取消" };
	/**
	 * The three request codes tell onActivityResult which started activity, camera, gallery or
	 * crop, delivered the result.
	 */
	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_PICK = 1;
	private final int REQUEST_CROP = 2;
	/**
	 * Output file handed to the camera; it is kept in a field because onActivityResult needs the
	 * same file to start the crop after capture.
	 */
	private File cameraFile;
	// 头像的bitmap对象
	Bitmap avatarBitmap;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	// 图片选择菜单
	com.zennotec.qd.view.AvatarPickerPopup avatarPickerPopup;
	SharedPreferences loginPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editdata);

		imageLoader = ImageLoader.getInstance();
		// Decodes avatars as RGB_565 with IN_SAMPLE_INT scaling, with R.mipmap.denglutu passed to
		// the builder's b and c calls.
		displayOptions = new DisplayImageOptions.Builder().b(false).d(false).bitmapConfig(Bitmap.Config.RGB_565)
				.b(R.mipmap.denglutu).c(R.mipmap.denglutu)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		headRow = (RelativeLayout) findViewById(R.id.rl_head);
		avatarView = (ImageView) findViewById(R.id.iv_head);
		usernameRow = (RelativeLayout) findViewById(R.id.rl_username);
		usernameText = (TextView) findViewById(R.id.tv_username);
		barcodeView = (ImageView) findViewById(R.id.iv_zz_barcode);

		loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
		// The avatar URL is stored under "face"; an empty string is passed when none is stored.
		imageLoader.displayImage(loginPrefs.getString("face", ""), avatarView, displayOptions);
		usernameText.setText(loginPrefs.getString("username", ""));

		messageRow = (RelativeLayout) findViewById(R.id.rl_item2);
		messageInput = (EditText) findViewById(R.id.et_message);
		cancelText = (TextView) findViewById(R.id.tv_cancle);
		sendText = (TextView) findViewById(R.id.tv_send);
		bindingRow = (RelativeLayout) findViewById(R.id.rl_binding);
		bindingText = (TextView) findViewById(R.id.tv_binding);
		logoutButton = (Button) findViewById(R.id.btn_login);
		((GradientDrawable) logoutButton.getBackground()).setColor(getResources().getColor(R.color.act_bg_color));
		((GradientDrawable) logoutButton.getBackground()).setStroke(1, getResources().getColor(R.color.news_memo));

		// optionListener is a field initialised during construction, so it already exists when
		// onCreate passes it here.
		avatarPickerPopup = new AvatarPickerPopup(this, optionListener);
		loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
		confirmDialog = new ConfirmDialog(this, R.style.dialog_normal);

		headRow.setOnClickListener(this);
		headRow.setOnClickListener(this);
		// Dismissing the popup calls onDismiss, which hides barcodeView.
		avatarPickerPopup.setOnDismissListener(this);
		usernameRow.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		sendText.setOnClickListener(this);
		bindingRow.setOnClickListener(this);
		messageInput.addTextChangedListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			exitOrCloseMessage();
			break;
		case R.id.tv_cancle:
			// The keyboard is hidden first, while the input still holds focus, and then the editor
			// is closed and its text and hint cleared.
			hideKeyboard();
			messageRow.setVisibility(View.GONE);
			barcodeView.setVisibility(View.GONE);
			messageInput.setText("");
			messageInput.setHint("");
			break;
		case R.id.tv_send:

			// Validation runs on the trimmed text: an empty entry shows "please enter" and "abc"
			// (3 characters) shows "too short", while "abcd" passes. There is no upper limit.
			String usernameStr = messageInput.getText().toString().trim();
			if(usernameStr.length()<1){
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(usernameStr.length()<4){
				Toast.makeText(this, "输入内容过短！", Toast.LENGTH_SHORT).show();
				break;
			}
			// A non-cancellable dialog keeps the user from dismissing it while the update is in
			// flight.
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("正在发送，请稍候…");
			loadingDialog.show();
			List<NameValuePair> pairs1 = new ArrayList<NameValuePair>();
			pairs1.add(new BasicNameValuePair("username", loginPrefs.getString("username", "")));
			pairs1.add(new BasicNameValuePair("password", loginPrefs.getString("psw", "")));
			pairs1.add(new BasicNameValuePair("newusername", usernameStr));
			pairs1.add(new BasicNameValuePair("mid", loginPrefs.getString("mid", "")));
			pairs1.add(new BasicNameValuePair("token", loginPrefs.getString("token", "")));
			// UsernameUpdateCallback receives the new name along with the response for request id
			// 0.
			NetworkClient.request(this, 0, new Handler(
					new UsernameUpdateCallback(EditDataActivity.this, usernameStr)),
					"http://app.news.example/shoujikehuduan/interface_userlogin.php?act=updateusername", pairs1, null);
			break;
		case R.id.btn_login:// 登出
			// Logout only happens through LogoutListener after the user responds to this
			// confirmation dialog.
			confirmDialog.setContent("退出登录", "您确定要退出登录？", "", "确定", "取消");
			confirmDialog.setListener(new LogoutListener(EditDataActivity.this));
			confirmDialog.show();
			break;
		case R.id.rl_head:
			avatarPickerPopup.setItems(pickerItems);
			// Anchored to the root layout rl_main at the bottom, 25 pixels up.
			avatarPickerPopup.showAtLocation(findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
			barcodeView.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_username:
			barcodeView.setVisibility(View.VISIBLE);
			messageRow.setVisibility(View.VISIBLE);
			// The current name is shown as the hint, so the field starts empty.
			messageInput.setHint(usernameText.getText().toString());
			break;
		case R.id.rl_binding:
			// When the user returns, onResume re-reads the stored phone, so the row shows any
			// binding made there.
			ActivityLauncher.startActivity(this, new Intent(this, BindingPhoneActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Read on every resume, not once in onCreate, so a number bound in BindingPhoneActivity
		// appears as soon as the user returns.
		if (TextUtils.isEmpty(loginPrefs.getString("phone", ""))) {
			// 未绑定
			bindingText.setText("绑定手机号");
			bindingText.setTextColor(getResources().getColor(R.color.red));
		} else {
			// 已绑定
			bindingText.setText(loginPrefs.getString("phone", "").substring(0, 3) + "****"
					+ loginPrefs.getString("phone", "").substring(7));
			bindingText.setTextColor(getResources().getColor(R.color.news_memo));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Shared by the on-screen back id and the system back key, so both close an open editor first.
	 */
	final void exitOrCloseMessage() {
		if (messageRow.getVisibility() == View.VISIBLE) {
			messageRow.setVisibility(View.GONE);
			barcodeView.setVisibility(View.GONE);
			messageInput.setText("");
			messageInput.setHint("");
		} else {
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		exitOrCloseMessage();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only recolours the send label, grey for the day theme or the night memo colour when
		// empty, and highlighted otherwise; the length checks happen in onClick.
		if (TextUtils.isEmpty(String.valueOf(s).trim())) {
			if (TextUtils.equals(QDApplication.themeMode, "day")) {
				sendText.setTextColor(getResources().getColor(R.color.news_memo));
			} else {
				sendText.setTextColor(getResources()
						.getColor(R.color.night_theme_news_item_memo_text_color));
			}
		} else {
			sendText.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		}
	}

	/**
	 * Returns false when a hide was requested for the focused window, and true when nothing is
	 * focused or an exception was caught.
	 */
	protected boolean hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onDismiss() {
		barcodeView.setVisibility(View.GONE);
	}

	/**
	 * Each capture gets a timestamped file in StoragePaths.imageDir, and its file Uri is passed as
	 * EXTRA_OUTPUT so the camera writes the full image there.
	 */
	final void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
		cameraFile = new File(StoragePaths.imageDir + System.currentTimeMillis() + ".jpg");
		Uri uri = Uri.fromFile(cameraFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, REQUEST_CAMERA);
	}

	final void openGallery() {
		Intent openGalleryIntent = new Intent(Intent.ACTION_PICK);
		openGalleryIntent.setType("image/*");
		startActivityForResult(openGalleryIntent, REQUEST_PICK);
	}

	/**
	 * Requests a 1:1 crop scaled to 250x250 JPEG; return-data true makes the crop activity return
	 * the bitmap in the "data" extra that the REQUEST_CROP branch reads.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, such as a cancelled camera, are ignored here; super is
		// called after the switch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case REQUEST_CAMERA:
				// The camera wrote into cameraFile, so the crop starts from that file rather than
				// from data.
				cropImage(Uri.fromFile(cameraFile));
				break;

			case REQUEST_PICK:
				// A gallery result without data is skipped, so no crop starts.
				if (null != data) {
					cropImage(data.getData());
				}
				break;

			case REQUEST_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 裁切完返回头像数据
					avatarBitmap = (Bitmap) extras.getParcelable("data");
					try {
						// 将裁切的头像保存到本地并上传
						String filePath = StoragePaths.imageDir + System.currentTimeMillis() + ".jpg";
						File file = new File(filePath);
						FileOutputStream outputStream = new FileOutputStream(file);
						boolean saved;
						try {
							saved = avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
						} finally {
							outputStream.close();
						}
						if (!saved) {
							Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
							return;
						}
						// 参数
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("username", PrefsHelper.getString(this, "login", "username"));
						params.put("password", PrefsHelper.getString(this, "login", "psw"));
						params.put("type", PrefsHelper.getString(this, "login", "type"));
						params.put("uid", PrefsHelper.getString(this, "login", "uid"));
						params.put("mid", PrefsHelper.getString(this, "login", "mid"));
						params.put("token", PrefsHelper.getString(this, "login", "token"));
						// The file upload for request id 0 hands its response to
						// AvatarUploadCallback, which is given the crop extras.
						NetworkClient.uploadFile(
								0,
								new Handler(new AvatarUploadCallback(this, extras)),
								"http://app.news.example/shoujikehuduan/interface_userlogin.php?act=updateface",
								filePath, params);
					} catch (Exception e) {
						// Any failure while writing the file or starting the upload shows the same
						// failure toast as a failed compress.
						e.printStackTrace();
						Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Declared last, but field initialisers run when the activity is constructed, before onCreate
	 * uses it.
	 */
	private View.OnClickListener optionListener = new AvatarOptionListener(this);
}
