/*
 * Builds the screen where a user writes a tip (title, body, contact phone, anonymity flag and up
 * to six pictures) and posts it as a form. Pictures are added slot by slot: tapping a slot records
 * it in picIndex and opens a popup that starts the camera or the gallery, and onActivityResult
 * hands the resulting file path to addPicture, which keeps selectedPaths ordered by slot. A long
 * press on a filled slot asks to remove it, and removePicAt shifts the later pictures left. On
 * send without pictures, submitTip posts at once behind a loading dialog. With pictures, each is
 * first compressed to a cache copy and uploadImages starts the upload of the first path, reporting
 * to uploadHandler; submitTip later joins uploadedUrls into the form.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.ImageUtils;
import com.zennotec.qd.view.DownloadProgressDialog;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.LongPressPopup;
import com.zennotec.qd.view.PictureChoosePopup;
import com.zennotec.qd.view.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 写爆料界面
 * 
 */

public class WriteBaoLiaoActivity extends SwipeBackActivity implements
		TextWatcher, View.OnClickListener, View.OnLongClickListener,
		PopupWindow.OnDismissListener {

	private TextView cancelText;
	private TextView sendText;
	private ImageView headImage;
	private TextView userNameView;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView lengthText;
	HorizontalScrollView picScroll;
	ImageView picOne;
	private ImageView picTwo;
	private ImageView picThree;
	private ImageView picFour;
	private ImageView picFive;
	private ImageView picSix;
	private EditText phoneEdit;
	private CheckBox anonymousCheck;

	private SharedPreferences loginPrefs = null;
	/**
	 * Local file paths of the chosen pictures; index i belongs to slot i+1. addPicture replaces or
	 * inserts at the slot's index, and removePicAt removes an entry and shifts the later ones
	 * down.
	 */
	private List<String> selectedPaths = new ArrayList<String>();
	LoadingDialog loadingDialog;
	/**
	 * Slot number (1 to 6) that the next picked picture goes into. A slot tap sets it before the
	 * picker opens, and addPicture reads it when the result comes back.
	 */
	int picIndex;
	/**
	 * Package-visible upload state; uploadTotal is set to the number of pictures being sent when
	 * send is tapped.
	 */
	int uploadTotal;
	int sequence;
	private TextView hintText;
	protected ImageLoader imageLoader;
	/**
	 * One path per picture being sent: the compressed cache copy, or the original file when that
	 * copy is empty.
	 */
	String[] uploadPaths;
	/**
	 * Server URLs of uploaded pictures. uploadImages clears it and submitTip joins it with commas.
	 */
	List<String> uploadedUrls = new ArrayList<String>();
	/**
	 * Posts the delayed scroll of the picture row on the main thread.
	 */
	private Handler mainHandler = new Handler();

	// 图片长按pop
	LongPressPopup optionsDialog;
	PromptDialog confirmDialog;
	/**
	 * Shown while the picture popup is open and hidden again by onDismiss or the back key.
	 */
	ImageView popupMask;

	/**
	 * The two request codes tell onActivityResult whether a result came from the camera or from
	 * the gallery.
	 */
	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_ALBUM = 1;
	PictureChoosePopup picPopup;
	/**
	 * File the camera app writes into. Its path is saved in onSaveInstanceState and restored in
	 * onCreate, so it is still known if the activity is recreated while the camera is open.
	 */
	private File cameraFile;
	private String[] pickMenuItems = { "添加图片", "拍照", "相册选取", "取消" };
	private final int MENU_CAMERA = 0;
	private final int MENU_ALBUM = 1;
	DownloadProgressDialog uploadDialog;
	/**
	 * Receives the results of picture uploads and is created with a reference to this activity.
	 */
	Handler uploadHandler = new WriteBaoLiaoUploadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, so a camera result that arrives after recreation can
		// still be added.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null)
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		setContentView(R.layout.activity_writebaoliao);

		loginPrefs = getApplicationContext().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();

		cancelText = (TextView) findViewById(R.id.tv_cancle);
		sendText = (TextView) findViewById(R.id.tv_send);
		headImage = (ImageView) findViewById(R.id.iv_head);
		userNameView = (TextView) findViewById(R.id.tv_name);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_message);
		lengthText = (TextView) findViewById(R.id.tv_lenght);
		picScroll = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		picOne = (ImageView) findViewById(R.id.iv_one);
		picTwo = (ImageView) findViewById(R.id.iv_two);
		picThree = (ImageView) findViewById(R.id.iv_three);
		picFour = (ImageView) findViewById(R.id.iv_four);
		picFive = (ImageView) findViewById(R.id.iv_five);
		picSix = (ImageView) findViewById(R.id.iv_six);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		anonymousCheck = (CheckBox) findViewById(R.id.cb_niming);
		hintText = (TextView) findViewById(R.id.tv_hint);

		picIndex = 1;

		// 将用户数据赋值 ,没有登录则头像，用户名为默认
		String userName = loginPrefs.getString("username", "");
		String imageUrl = loginPrefs.getString("face", "");
		// The name set here is also what submitTip sends as uname, so users who are not logged in
		// post under the fallback name.
		if (TextUtils.isEmpty(userName)) {
			userNameView.setText("新闻网网友");
			imageLoader.displayImage("", headImage, QDApplication.avatarOptions);
		} else {
			userNameView.setText(userName);
			imageLoader.displayImage(imageUrl, headImage, QDApplication.avatarOptions);
		}

		optionsDialog = new LongPressPopup(this);
		confirmDialog = new PromptDialog(this, R.style.dialog_normal);
		picPopup = new PictureChoosePopup(this, pickMenuListener);
		popupMask = (ImageView) findViewById(R.id.iv_zz_barcode);

		// 设置监听
		cancelText.setOnClickListener(this);
		sendText.setOnClickListener(this);
		picOne.setOnClickListener(this);
		picTwo.setOnClickListener(this);
		picThree.setOnClickListener(this);
		picFour.setOnClickListener(this);
		picFive.setOnClickListener(this);
		picSix.setOnClickListener(this);
		titleEdit.addTextChangedListener(this);
		contentEdit.addTextChangedListener(this);
		picOne.setOnLongClickListener(this);
		picTwo.setOnLongClickListener(this);
		picThree.setOnLongClickListener(this);
		picFour.setOnLongClickListener(this);
		picFive.setOnLongClickListener(this);
		picSix.setOnLongClickListener(this);
		// Dismissing the picture popup calls onDismiss, which hides the mask.
		picPopup.setOnDismissListener(this);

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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only after openCamera has created a target; otherwise nothing is stored and
		// onCreate leaves cameraFile null.
		if (cameraFile != null)
			outState.putString("cameraFile", cameraFile.getPath());
	}

	@Override
	protected void onDestroy() {
		selectedPaths.clear();
		uploadedUrls.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			handleExit();
			break;
		case R.id.tv_send:
			// hasContent only requires a non-empty body, so the title and phone may be left empty.
			if (hasContent()) {
				// Counts the slots that hold a non-empty path.
				int imageCount = 0;
				for (int i = 0; i < selectedPaths.size(); i++) {
					if (!TextUtils.isEmpty(selectedPaths.get(i)))
						imageCount++;
				}

				// Without pictures nothing is uploaded; a non-cancelable loading dialog is shown
				// and the form is posted directly.
				if (imageCount == 0) {
					// 显示进度
					loadingDialog = new LoadingDialog(this,
							R.style.dialog_normal);
					loadingDialog.setCancelable(false);
					loadingDialog.setMessage("正在发送，请稍候…");
					loadingDialog.show();
					submitTip();
				} else {

					uploadDialog = new DownloadProgressDialog(this,
							R.style.dialog_normal);
					uploadDialog.updateTheme(String.valueOf(imageCount));
					uploadDialog.updateProgress(1, 0);
					uploadDialog.show();

					uploadTotal = imageCount;
					// Same folder that compressImage writes into. For example,
					// "/sdcard/DCIM/a.jpg" maps to APP_DATA_DIR + "Cache/a.jpg".
					String cachePath = AppConfig.APP_DATA_DIR + "Cache/";
					uploadPaths = new String[imageCount];
					for (int i = 0; i < imageCount; i++) {
						compressImage(selectedPaths.get(i));
						uploadPaths[i] = cachePath
								+ selectedPaths.get(i).substring(
										selectedPaths.get(i).lastIndexOf("/") + 1);
						// File.length is 0 for a missing file and also for the empty file
						// compressImage creates before a decode fails, so either case falls back
						// to the original picture.
						if (new File(uploadPaths[i]).length() == 0)
							uploadPaths[i] = selectedPaths.get(i);
					}
					// Only the first path is started here; uploadPaths and uploadTotal stay in
					// fields for the later steps.
					uploadImages();

				}
			}
			break;
		// Each slot case records its slot number in picIndex, then shows the picker popup at the
		// bottom of the root layout with the mask visible.
		case R.id.iv_one:
			picIndex = 1;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_two:
			picIndex = 2;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_three:
			picIndex = 3;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_four:
			picIndex = 4;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_five:
			picIndex = 5;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_six:
			picIndex = 6;
			picPopup.setItemTexts(pickMenuItems);
			picPopup.showAtLocation((View) findViewById(R.id.rl_baoliao),
					Gravity.BOTTOM, 0, 25);
			popupMask.setVisibility(View.VISIBLE);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave the slots and selectedPaths unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// The camera was told to write to cameraFile through EXTRA_OUTPUT, so that path is
				// used and the returned intent is not read.
				addPicture(cameraFile.getPath());
				break;
			case REQUEST_ALBUM:
				if (data != null) {
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);
					// Only the first row is read, since the query targets a single picked image.
					cursor.moveToFirst();
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String imagePath = cursor.getString(column_index);
					cursor.close();
					addPicture(imagePath);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Scroll the picture row after a picture has been set
	private void scheduleRefresh(final boolean add) {
		// Runs 250 ms later. When add is true (slots 4 to 6) it scrolls to the right end;
		// otherwise (slots 1 to 3) it scrolls to the left end.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				picScroll.fullScroll(add ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
			}
		}, 250L);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields share this watcher; the counter always shows the content's length against 400.
		lengthText.setText(contentEdit.getText().length() + "/" + 400);
		// Grey send label by theme while the trimmed body is blank, and the highlight colour
		// otherwise. The colour only signals state, because onClick still checks hasContent.
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
				|| TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			if (TextUtils.equals(QDApplication.themeMode, "day")) {
				sendText.setTextColor(getResources().getColor(
						R.color.news_memo));
			} else {
				sendText.setTextColor(getResources().getColor(
						R.color.night_theme_news_item_memo_text_color));
			}
		} else {
			sendText.setTextColor(getResources().getColor(
					R.color.radio_button_selected_color));
		}

	}

	/**
	 * Returns true when the body has any characters; otherwise it shows a toast and returns false.
	 */
	private boolean hasContent() {

		if (TextUtils.isEmpty(contentEdit.getText())) {
			Toast.makeText(WriteBaoLiaoActivity.this, "请输入爆料内容", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		return true;
	}

	private void uploadImages() {
		// Cleared before a new batch, so a second send does not append to URLs left over from an
		// earlier attempt.
		uploadedUrls.clear();
		HttpRequests
				.uploadFile(
						0,
						uploadHandler,
						"http://app.qingdaonews.com/shoujikehuduan/interface_tipoff.php?act=uploadImg",
						uploadPaths[0], null);
	}

	/**
	 * Collects the form into ContentValues and then converts it to name-value pairs. The String
	 * cast below holds because every value put here is a String.
	 */
	final void submitTip() {
		ContentValues cv = new ContentValues();

		// 后台登陆用户名称
		String nickName = userNameView.getText().toString();
		cv.put("uname", nickName);
		// 联系电话
		String contactPhone = phoneEdit.getText().toString();
		cv.put("booktel", contactPhone);
		// 标题
		String title = titleEdit.getText().toString();
		cv.put("booktitle", title);
		// 是否匿名
		String anonymous;
		// The anonymity flag is sent as "1" when checked and "0" otherwise.
		if (anonymousCheck.isChecked()) {
			anonymous = "1";
		} else {
			anonymous = "0";
		}
		cv.put("bookishide", anonymous);
		// 爆料内容
		String content = contentEdit.getText().toString();
		cv.put("bookbody", content);
		// 图片
		String imageUrls = "";
		// Example: ["u1", "u2"] builds "u1,u2," and the trailing comma is then cut to give
		// "u1,u2". An empty list stays "".
		for (String url : uploadedUrls) {
			imageUrls += url + ",";
		}
		if (!TextUtils.isEmpty(imageUrls)) {
			imageUrls = imageUrls.substring(0, imageUrls.length() - 1);
		}
		cv.put("bookimg", imageUrls);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> val : cv.valueSet()) {
			params.add(new BasicNameValuePair(val.getKey(), (String) val
					.getValue()));
		}
		// The post goes through postFormIfConnected with a fresh submit handler and UTF-8
		// encoding.
		HttpRequests
				.postFormIfConnected(
						WriteBaoLiaoActivity.this,
						0,
						new WriteBaoLiaoSubmitHandler(this),
						"http://app.qingdaonews.com/shoujikehuduan/interface_tipoff.php?act=add",
						params, "UTF-8");

	}

	// 长按图片移除图片
	@Override
	public boolean onLongClick(View v) {
		// Each case acts only when its slot holds a picture (size at least the slot number). It
		// shows a non-cancelable prompt with that picture's path and a slot-specific listener.
		// Returning true consumes the long press, so the slot's click popup does not also open.
		switch (v.getId()) {
		case R.id.iv_one:
			if (selectedPaths.size() >= 1) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(0), "移除", "取消");
				confirmDialog
						.setListener(new BaoLiaoDialogListener1(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		case R.id.iv_two:
			if (selectedPaths.size() >= 2) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(1), "移除", "取消");
				confirmDialog
						.setListener(new BaoLiaoDialogListener2(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		case R.id.iv_three:
			if (selectedPaths.size() >= 3) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(2), "移除", "取消");
				confirmDialog
						.setListener(new BaoLiaoDialogListener3(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		case R.id.iv_four:
			if (selectedPaths.size() >= 4) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(3), "移除", "取消");
				confirmDialog
						.setListener(new BaoLiaoDialogListener4(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		case R.id.iv_five:
			if (selectedPaths.size() >= 5) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(4), "移除", "取消");
				confirmDialog
						.setListener(new WriteBaoLiaoFirstDialogListener(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		case R.id.iv_six:
			if (selectedPaths.size() >= 6) {
				confirmDialog.setCancelable(false);
				confirmDialog.showPrompt("", "确定移除此照片吗？",
						selectedPaths.get(5), "移除", "取消");
				confirmDialog
						.setListener(new WriteBaoLiaoSecondDialogListener(WriteBaoLiaoActivity.this));
				confirmDialog.show();
			}
			break;
		}
		return true;
	}

	/**
	 * position is 1-based. The last picture is removed simply; any other removal shifts the later
	 * pictures one slot left.
	 */
	void removePicAt(int position) {

		// Removing the last picture resets its slot to the add icon and hides the slot after it.
		// Example: with three pictures, position 3 resets picThree and hides picFour.
		if (position == selectedPaths.size()) {
			selectedPaths.remove(position - 1);
			switch (position - 1) {
			case 0:
				picOne.setImageResource(R.mipmap.baoliao_addpic);
				picTwo.setVisibility(View.GONE);
				hintText.setVisibility(View.VISIBLE);
				break;
			case 1:
				picTwo.setImageResource(R.mipmap.baoliao_addpic);
				picThree.setVisibility(View.GONE);
				break;
			case 2:
				picThree.setImageResource(R.mipmap.baoliao_addpic);
				picFour.setVisibility(View.GONE);
				break;
			case 3:
				picFour.setImageResource(R.mipmap.baoliao_addpic);
				picFive.setVisibility(View.GONE);
				break;
			case 4:
				picFive.setImageResource(R.mipmap.baoliao_addpic);
				picSix.setVisibility(View.GONE);
				break;
			case 5:
				picSix.setImageResource(R.mipmap.baoliao_addpic);
				break;
			}

		} else {
			// Example: with three pictures, removing position 1 leaves two. picOne then shows the
			// old second, and picTwo shows the old third; since that is the new last index,
			// picThree becomes the add icon and picFour is hidden.
			selectedPaths.remove(position - 1);
			for (int i = position - 1; i < selectedPaths.size(); i++) {
				switch (i) {
				case 0:
					String imagePath = "file:///" + selectedPaths.get(0);
					imageLoader.displayImage(imagePath, picOne, QDApplication.pictureImageOptions);
					if (i == selectedPaths.size() - 1) {
						picTwo.setImageResource(R.mipmap.baoliao_addpic);
						picThree.setImageResource(R.mipmap.baoliao_addpic);
						picThree.setVisibility(View.GONE);
					}
					break;
				case 1:
					String imagePath1 = "file:///" + selectedPaths.get(1);
					imageLoader.displayImage(imagePath1, picTwo, QDApplication.pictureImageOptions);
					if (i == selectedPaths.size() - 1) {
						picThree.setImageResource(R.mipmap.baoliao_addpic);
						picFour.setImageResource(R.mipmap.baoliao_addpic);
						picFour.setVisibility(View.GONE);
					}
					break;
				case 2:
					String imagePath2 = "file:///" + selectedPaths.get(2);
					imageLoader.displayImage(imagePath2, picThree, QDApplication.pictureImageOptions);
					if (i == selectedPaths.size() - 1) {
						picFour.setImageResource(R.mipmap.baoliao_addpic);
						picFive.setImageResource(R.mipmap.baoliao_addpic);
						picFive.setVisibility(View.GONE);
					}
					break;
				case 3:
					String imagePath3 = "file:///" + selectedPaths.get(3);
					imageLoader.displayImage(imagePath3, picFour, QDApplication.pictureImageOptions);
					if (i == selectedPaths.size() - 1) {
						picFive.setImageResource(R.mipmap.baoliao_addpic);
						picSix.setImageResource(R.mipmap.baoliao_addpic);
						picSix.setVisibility(View.GONE);
					}
					break;
				case 4:
					String imagePath4 = "file:///" + selectedPaths.get(4);
					imageLoader.displayImage(imagePath4, picFive, QDApplication.pictureImageOptions);
					if (i == selectedPaths.size() - 1) {
						picSix.setImageResource(R.mipmap.baoliao_addpic);
					}
					break;
				}
			}
		}
		// After a shift the pictures sit in different views, so each slot's rotation is reset from
		// its picture's EXIF data, and empty slots get 0.
		ImageView[] slots = { picOne, picTwo, picThree, picFour, picFive, picSix };
		for (int i = 0; i < slots.length; i++) {
			slots[i].setRotation(i < selectedPaths.size() ? ImageUtils
					.getExifRotation(selectedPaths.get(i)) : 0);
		}
	}

	@Override
	public void onDismiss() {
		popupMask.setVisibility(View.GONE);
	}

	// 选择增加图片的选项
	private android.view.View.OnClickListener pickMenuListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup's rows carry the ids ll_two (拍照) and ll_three (相册选取).
			switch (v.getId()) {
			case R.id.ll_two:
				openCamera();
				break;
			case R.id.ll_three:
				openAlbum();
				break;
			}
		}

	};

	/*
	 * 打开照相机
	 */
	final void openCamera() {
		// The target file is named by the current time in milliseconds under APP_DATA_DIR.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.addCategory(Intent.CATEGORY_DEFAULT);

		String path = AppConfig.APP_DATA_DIR;
		cameraFile = new File(path + System.currentTimeMillis() + ".jpg");
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(camera, REQUEST_CAMERA);
	}

	/*
	 * 打开相册
	 */
	final void openAlbum() {
		// Picks any image type from the gallery.
		Intent album = new Intent(Intent.ACTION_PICK);
		album.setType("image/*");
		startActivityForResult(album, REQUEST_ALBUM);
	}

	// 添加照片
	private void addPicture(String path) {
		// Each case shows the picture, rotates the view by its EXIF angle, reveals the next slot,
		// and replaces the entry at the slot's index if one exists or inserts it otherwise.
		// List.add at an index throws when the index exceeds the size, so a slot can only be
		// filled once every earlier slot holds a picture.
		switch (picIndex) {
		case 1:

			imageLoader.displayImage("file:///" + path, picOne, QDApplication.pictureImageOptions);
			int angle = ImageUtils.getExifRotation(path);
			picOne.setRotation(angle);
			hintText.setVisibility(View.GONE);
			picTwo.setVisibility(View.VISIBLE);
			if (!selectedPaths.isEmpty()) {
				selectedPaths.remove(0);
			}
			selectedPaths.add(0, path);
			// Scroll the picture row
			scheduleRefresh(false);
			// 显示长按提示
			SharedPreferences sp = getSharedPreferences("welcome",
					Context.MODE_PRIVATE);
			// The long-press hint is shown once, half a second after a picture is placed in slot
			// 1; the flag is then stored as false in the same "welcome" preferences.
			boolean isLongClose = sp.getBoolean("longclose", true);
			if (isLongClose) {
				// 显示长按提示
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(WriteBaoLiaoActivity.this,
								"长按图片可以删除图片", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
				};
				handler.postDelayed(runnable, 500);
				SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
						"welcome", Context.MODE_PRIVATE).edit();
				editor.putBoolean("longclose", false);
				editor.commit();
			}
			break;
		case 2:
			imageLoader.displayImage("file:///" + path, picTwo, QDApplication.pictureImageOptions);
			angle = ImageUtils.getExifRotation(path);
			picTwo.setRotation(angle);
			picThree.setVisibility(View.VISIBLE);
			if (selectedPaths.size() > 1) {
				selectedPaths.remove(1);
			}
			selectedPaths.add(1, path);
			// Scroll the picture row
			scheduleRefresh(false);
			break;
		case 3:
			imageLoader.displayImage("file:///" + path, picThree, QDApplication.pictureImageOptions);
			angle = ImageUtils.getExifRotation(path);
			picThree.setRotation(angle);
			picFour.setVisibility(View.VISIBLE);
			if (selectedPaths.size() > 2) {
				selectedPaths.remove(2);
			}
			selectedPaths.add(2, path);
			// Scroll the picture row
			scheduleRefresh(false);
			break;
		case 4:
			imageLoader.displayImage("file:///" + path, picFour, QDApplication.pictureImageOptions);
			angle = ImageUtils.getExifRotation(path);
			picFour.setRotation(angle);
			picFive.setVisibility(View.VISIBLE);
			if (selectedPaths.size() > 3) {
				selectedPaths.remove(3);
			}
			selectedPaths.add(3, path);
			// Scroll the picture row
			scheduleRefresh(true);
			break;
		case 5:
			imageLoader.displayImage("file:///" + path, picFive, QDApplication.pictureImageOptions);
			angle = ImageUtils.getExifRotation(path);
			picFive.setRotation(angle);
			picSix.setVisibility(View.VISIBLE);
			if (selectedPaths.size() > 4) {
				selectedPaths.remove(4);
			}
			selectedPaths.add(4, path);
			// Scroll the picture row
			scheduleRefresh(true);
			break;
		case 6:
			imageLoader.displayImage("file:///" + path, picSix, QDApplication.pictureImageOptions);
			angle = ImageUtils.getExifRotation(path);
			picSix.setRotation(angle);
			if (selectedPaths.size() > 5) {
				selectedPaths.remove(5);
			}
			selectedPaths.add(5, path);
			// Scroll the picture row
			scheduleRefresh(true);
			break;
		}

	}

	/**
	 * Writes a JPEG copy at quality 50 into the cache folder under the original file name,
	 * overwriting any earlier copy of the same name.
	 */
	private void compressImage(String imagePath) {
		String state = Environment.getExternalStorageState();
		// If external storage is not mounted, or on any decode or write error, nothing is written
		// and the error is only printed; the caller then uploads the original picture.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				String cachePath = AppConfig.APP_DATA_DIR + "Cache";
				File root = new File(cachePath);
				if (!root.exists())
					root.mkdirs();
				File file = new File(cachePath
						+ "/"
						+ imagePath.substring(imagePath.lastIndexOf("/") + 1));
				if (!file.exists())
					file.createNewFile();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// 先解析图片边界
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				// Bounds are read first without decoding pixels. Either side of 1000 px or more
				// halves both sides: 3000x2000 is decoded at 1500x1000, while 800x600 is decoded
				// at full size.
				if (options.outWidth >= 1000 || options.outHeight >= 1000) {
					options.inSampleSize = 2;
				}
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					// decodeFile yields null for an unreadable image; the resulting exception is
					// caught below, leaving the empty cache file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key closes the picture popup first and only otherwise goes through the exit
		// check.
		if (picPopup.isShowing()) {
			picPopup.dismiss();
			popupMask.setVisibility(View.GONE);
		} else {
			handleExit();
		}
	}

	private void handleExit() {
		// 内容为空
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())
				&& TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			// Leaves at once when title and body are both blank after trimming. Otherwise a
			// cancelable prompt asks whether to give up the tip.
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} else {
			// 内容不为空
			confirmDialog.setCancelable(true);
			confirmDialog.showPrompt("提示", "放弃此次爆料？", "", "放弃", "继续爆料");
			confirmDialog
					.setListener(new WriteBaoLiaoCancelDialogListener(WriteBaoLiaoActivity.this));
			confirmDialog.show();
		}
	}
}
