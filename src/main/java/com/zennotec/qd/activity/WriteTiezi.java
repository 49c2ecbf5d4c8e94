/*
 * Lets the user compose a forum post with a title, body text, a chosen board and up to six
 * pictures, then sends it. Each picture slot is an ImageView: tapping one records its 1-based
 * number in picIndex and opens a picture menu popup, launchCamera and pickFromAlbum start the two
 * ways of getting an image, and onActivityResult passes the resulting file path to showPicture.
 * showPicture stores the path in picPaths at slot minus one and reveals the next slot. On send,
 * pictures are compressed into a cache directory and the first upload starts with uploadHandler,
 * while a post without pictures goes straight to submitPost. Long-press on a filled slot offers
 * removal, and removePicture shifts later pictures left so picPaths and the slots stay in step.
 */
package com.zennotec.qd.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.ImageUtils;
import com.zennotec.qd.util.Sha1Util;
import com.zennotec.qd.view.DownloadProgressDialog;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.PictureChoosePopup;
import com.zennotec.qd.view.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteTiezi extends SwipeBackActivity implements TextWatcher, OnClickListener, OnLongClickListener, OnDismissListener {
	private TextView cancelView;
	private TextView sendView;
	private ImageView headView;
	private TextView userNameView;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView lengthView;
	HorizontalScrollView picScrollView;
	private ImageView pic1View;
	private ImageView pic2View;
	private ImageView pic3View;
	private ImageView pic4View;
	private ImageView pic5View;
	private ImageView pic6View;
	private RelativeLayout luntanLayout;
	private TextView luntanView;
	private TextView hintView;
	protected ImageLoader imageLoader;
	private SharedPreferences loginPrefs = null;
	/**
	 * The slot the next picked or captured image goes into, from 1 to 6; onCreate starts it at 1
	 * and each slot tap overwrites it.
	 */
	int picIndex;
	int uploadTotal;
	LoadingDialog loadingDialog;
	/**
	 * Paths of chosen pictures in slot order, so element i belongs to slot i+1; showPicture and
	 * removePicture keep it free of gaps.
	 */
	private List<String> picPaths = new ArrayList<String>();
	/**
	 * URLs collected for the current send; uploadImages empties it first, and submitPost wraps
	 * each one in img tags in the body.
	 */
	List<String> uploadedPicUrls = new ArrayList<String>();
	/**
	 * Board sent as board_id; it stays at this default unless the starting intent or the board
	 * chooser supplies another id.
	 */
	String boardId = "2";
	private Handler scrollHandler = new Handler();
	int scrollPosition;
	private final int REQUEST_TAKE_PHOTO = 0;
	private final int REQUEST_PICK_PHOTO = 1;
	/**
	 * Compressed copies, or the original paths where compression produced an empty file, built on
	 * send in picPaths order.
	 */
	String[] cachedPicPaths;
	DownloadProgressDialog progressDialog;
	PromptDialog promptDialog;
	ImageView maskView;
	PictureChoosePopup picturePopup;
	/**
	 * Menu texts handed to the popup each time a slot is tapped.
	 */
	private String[] pictureMenuItems = { "添加图片", "拍照", "相册选取", "取消" };
	private final int MSG_OPEN_PIC_SUC = 0;
	private final int MSG_OPEN_PIC_FAIL = 1;
	private File cameraFile;
	/**
	 * Reads the board from the starting intent: when the "luntan" extra is non-empty, its text
	 * goes on the label and the "id" extra replaces boardId; otherwise the default board stays. It
	 * must run after luntanView is looked up in onCreate.
	 */
	private void init() {
		Intent startingIntent = getIntent();
		String luntanName = startingIntent.getStringExtra("luntan");
		if (!TextUtils.isEmpty(luntanName)) {
			luntanView.setText(startingIntent.getStringExtra("luntan"));
			boardId = getIntent().getStringExtra("id");
		}
	}

	Handler uploadHandler = new PicUploadHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Restores the camera output path saved in onSaveInstanceState, so a camera result can
		// still be found if the activity was recreated while the camera app was open.
		if (bundle != null && bundle.getString("cameraFile") != null)
			cameraFile = new File(bundle.getString("cameraFile"));
		setContentView(R.layout.activity_writetiezi);
		loginPrefs = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		cancelView = (TextView) findViewById(R.id.tv_cancle);
		sendView = (TextView) findViewById(R.id.tv_send);
		headView = (ImageView) findViewById(R.id.iv_head);
		userNameView = (TextView) findViewById(R.id.tv_name);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_message);
		lengthView = (TextView) findViewById(R.id.tv_lenght);
		picScrollView = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		pic1View = (ImageView) findViewById(R.id.iv_one);
		pic2View = (ImageView) findViewById(R.id.iv_two);
		pic3View = (ImageView) findViewById(R.id.iv_three);
		pic4View = (ImageView) findViewById(R.id.iv_four);
		pic5View = (ImageView) findViewById(R.id.iv_five);
		pic6View = (ImageView) findViewById(R.id.iv_six);
		luntanLayout = (RelativeLayout) findViewById(R.id.rl_luntan);
		luntanView = (TextView) findViewById(R.id.tv_luntan);
		hintView = (TextView) findViewById(R.id.tv_hint);
		// Picture slots are 1-based, and the first tap target is slot 1.
		picIndex = 1;
		String faceUrl = loginPrefs.getString("face", "");
		String userName = loginPrefs.getString("username", "");
		userNameView.setText(userName);
		imageLoader.displayImage(faceUrl, headView, QDApplication.avatarOptions);
		// Runs only after every view is looked up, because init writes to luntanView.
		init();
		promptDialog = new PromptDialog(this, R.style.dialog_normal);
		picturePopup = new PictureChoosePopup(this,popupClickListener);
		// The mask is shown whenever the picture popup opens and hidden by onDismiss or
		// onBackPressed.
		maskView=(ImageView)findViewById(R.id.iv_zz_barcode);
		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
		pic3View.setOnClickListener(this);
		pic4View.setOnClickListener(this);
		pic5View.setOnClickListener(this);
		pic6View.setOnClickListener(this);
		luntanLayout.setOnClickListener(this);
		// Both edit fields share one watcher, so the counter and the send label colour refresh on
		// a change to either.
		titleEdit.addTextChangedListener(this);
		contentEdit.addTextChangedListener(this);
		pic1View.setOnLongClickListener(this);
		pic2View.setOnLongClickListener(this);
		pic3View.setOnLongClickListener(this);
		pic4View.setOnLongClickListener(this);
		pic5View.setOnLongClickListener(this);
		pic6View.setOnLongClickListener(this);
		// Lets onDismiss hide the mask however the popup closes.
		picturePopup.setOnDismissListener(this);
	}

	private OnClickListener popupClickListener=new WriteTieziClickListener(this);
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below, so each visible period is reported as one session.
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
		// Only the path is saved; onCreate turns it back into a File.
		if (cameraFile != null)
			outState.putString("cameraFile", cameraFile.getPath());
	}
	
	@Override
	protected void onDestroy() {
		// Empties both picture lists as the activity goes away.
		picPaths.clear();
		uploadedPicUrls.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		// Dispatches on view id: cancel, send, the six picture slots, and the board row.
		switch (arg0.getId()) {
			case R.id.tv_cancle:
				confirmExit();
				break;
			case R.id.tv_send:
				// validateInput shows its own toast when it fails, so nothing more happens here.
				if (validateInput()) {
					int picNotNull = 0;
					// Counts non-empty paths; for example, with three pictures chosen picNotNull
					// is 3 and the dialog is shown with "3".
					for (int i = 0; i < picPaths.size(); i++) {
						if (!TextUtils.isEmpty(picPaths.get(i)))
							picNotNull++;
					}
					if (picNotNull != 0) {
						progressDialog = new DownloadProgressDialog(this, R.style.dialog_normal);
						progressDialog.updateProgress(1, 0);
						progressDialog.updateTheme(String.valueOf(picNotNull));
						progressDialog.show();
						// Kept in a field so the total count stays available after this method
						// returns.
						uploadTotal = picNotNull;
						String cachePath = AppConfig.APP_DATA_DIR + "Cache/";
						cachedPicPaths = new String[picNotNull];
						for (int i = 0; i < picNotNull; i++) {
							// Writes a compressed copy named after the source file; the next line
							// builds that same cache path, e.g. /sdcard/DCIM/a.jpg maps to
							// APP_DATA_DIR + "Cache/a.jpg".
							cacheCompressedImage(picPaths.get(i));
							cachedPicPaths[i] = cachePath + picPaths.get(i).substring(picPaths.get(i).lastIndexOf("/") + 1);
							// File.length() is 0 for a missing or empty file, so if compression
							// failed or storage was not mounted, the original picture is sent
							// instead.
							if (new File(cachedPicPaths[i]).length() == 0)
								cachedPicPaths[i] = picPaths.get(i);
						}
						uploadImages();
					} else {
						// A post with no pictures skips uploading; the dialog cannot be cancelled
						// while the request runs.
						loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
						loadingDialog.setCancelable(false);
						loadingDialog.setMessage("正在发送，请稍候…");
						loadingDialog.show();
						submitPost();
					}
				}
				break;
			case R.id.iv_one:
				// Records which slot the chosen image will fill before the popup opens; the five
				// cases below differ only in this number.
				picIndex = 1;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_two:
				picIndex = 2;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_three:
				picIndex = 3;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_four:
				picIndex = 4;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_five:
				picIndex = 5;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_six:
				picIndex = 6;
				picturePopup.setItemTexts(pictureMenuItems);
				picturePopup.showAtLocation((View) findViewById(R.id.rl_tiezi), Gravity.BOTTOM, 0, 25);
				maskView.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_luntan:
				intent = new Intent(this, ChooseLunTanActivity.class);
				// Request code 3 is the board chooser; onActivityResult checks it before the photo
				// codes.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			default:
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The counter shows only the body length against 400, e.g. 37 characters gives "37/400";
		// the title is not counted.
		lengthView.setText(contentEdit.getText().length() + "/400");
		// The send label is highlighted only when both title and body have non-whitespace text;
		// otherwise it takes the dim colour of the day or night theme.
		if (!TextUtils.isEmpty(titleEdit.getText().toString().trim()) && !TextUtils.isEmpty(contentEdit.getText().toString().trim()))
			sendView.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		else {
			if (TextUtils.equals(QDApplication.themeMode, "day"))
				sendView.setTextColor(getResources().getColor(R.color.news_memo));
			else
				sendView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
		}
	}

	/**
	 * Checks title, body and board in that order, showing a toast for the first empty one and
	 * returning false; the text is not trimmed here.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(titleEdit.getText())) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contentEdit.getText())) {
			Toast.makeText(this, "请输入帖子内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(boardId)) {
			Toast.makeText(this, "请选择论坛", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Writes a JPEG copy of the picture into APP_DATA_DIR + "Cache" under the same file name.
	 * Nothing is written when external storage is not mounted, and any exception is only printed,
	 * leaving the cached file empty or missing for the caller to detect.
	 */
	private void cacheCompressedImage(String path) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				String cachePath = AppConfig.APP_DATA_DIR + "Cache";
				File cache = new File(cachePath);
				if (!cache.exists())
					cache.mkdirs();
				File cacheIcon = new File(cachePath + "/" + path.substring(path.lastIndexOf("/") + 1));
				if (!cacheIcon.exists())
					cacheIcon.createNewFile();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call reads only the dimensions into opts and
				// decodes no pixels.
				BitmapFactory.decodeFile(path, opts);
				// Halves each side of large images: 1200x800 decodes as 600x400, while 999x999 is
				// decoded at full size.
				if (opts.outWidth >= 1000 || opts.outHeight >= 1000)
					opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				FileOutputStream fos = new FileOutputStream(cacheIcon);
				try {
					// Quality 50 of 100 keeps upload size down; the finally block closes the
					// stream even if compression throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears URLs from any earlier attempt and starts uploading only the first cached file; its
	 * result goes to uploadHandler.
	 */
	private void uploadImages() {
		uploadedPicUrls.clear();
		HttpRequests.uploadFile(0, uploadHandler, "http://pic.localnews.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", cachedPicPaths[0], null);
	}

	/**
	 * Builds the post form and sends it with the stored cookies; the result goes to a
	 * PublishResultHandler. It is package-visible and final so code outside this class can call it
	 * once uploads are done.
	 */
	final void submitPost() {
		ContentValues cv = new ContentValues();
		String timestamp = String.valueOf(System.currentTimeMillis());
		// The nonce is a random int, possibly negative, sent with the timestamp so each request
		// signs differently.
		String nonce = String.valueOf(new SecureRandom().nextInt());
		String[] array;
		// Orders the two numbers smaller first, before the salt. An int is at most 2147483647 and
		// a millisecond timestamp is far above that today, so the nonce comes first, as in nonce +
		// timestamp + salt.
		if (Long.parseLong(timestamp) > Integer.parseInt(nonce))
			array = new String[]{ nonce, timestamp, "YOUR_POST_SIGN_SALT" };
		else
			array = new String[]{ timestamp, nonce, "YOUR_POST_SIGN_SALT" };
		// The signature is the SHA-1 of the three strings joined in that order; timestamp and
		// nonce are sent too.
		String signature = Sha1Util.sha1(array[0] + array[1] + array[2]);
		cv.put("subject", titleEdit.getText().toString());
		String img = "";
		// Appends each uploaded URL to the body; with URLs u1 and u2 the body ends
		// "[img]u1[/img][img]u2[/img]".
		for (String s : uploadedPicUrls) {
			img += "[img]" + s + "[/img]";
		}
		cv.put("body", contentEdit.getText().toString() + img);
		cv.put("board_id", boardId);
		cv.put("frommobileclient", "1");
		cv.put("do", "mainmobile_new");
		cv.put("signature", signature);
		cv.put("timestamp", timestamp);
		cv.put("nonce", nonce);
		List<NameValuePair> vars = new ArrayList<NameValuePair>();
		// Every value put above is a String, so each cast in this loop matches what was stored.
		for (Entry<String, Object> set : cv.valueSet()) {
			vars.add(new BasicNameValuePair(set.getKey(), (String) set.getValue()));
		}
		// Sends every entry of the "cookie" preferences as request cookies.
		HashMap<String, String> cookies = (HashMap<String, String>) getSharedPreferences("cookie", Context.MODE_PRIVATE).getAll();
		HttpRequests.postFormWithCookies(this, 0, new PublishResultHandler(this), "http://club.localnews.example/imobile/2017/post.php", vars, "UTF-8", cookies);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open picture popup and its mask; only when no popup is shown does
		// it go through the exit check.
		if (picturePopup.isShowing()) {
			picturePopup.dismiss();
			maskView.setVisibility(View.GONE);
		} else
			confirmExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The board chooser result is taken whenever data comes back, whatever the result code.
		if (requestCode == 3 && data != null) {
			boardId = data.getStringExtra("id");
			luntanView.setText(data.getStringExtra("luntan"));
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PICK_PHOTO:
					if (data != null) {
						// Gallery results arrive as a content Uri, turned into a file path so the
						// same path handling serves both sources.
						String filePath = ImageUtils.getFilePathFromUri(this, data.getData());
						showPicture(filePath);
					}
					break;
				case REQUEST_TAKE_PHOTO:
					// The camera wrote to the file given in EXTRA_OUTPUT, so the path comes from
					// cameraFile rather than from the returned intent.
					showPicture(cameraFile.getPath());
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Closes at once when title and body are both blank after trimming; otherwise asks for
	 * confirmation with a cancelable prompt.
	 */
	private void confirmExit() {
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(contentEdit.getText().toString().trim()))
			closeActivity();
		else {
			promptDialog.setCancelable(true);
			promptDialog.showPrompt("提示", "放弃此次发帖？", "", "放弃", "继续发帖");
			promptDialog.setListener(new WriteTieziConfirmListener(this));
			promptDialog.show();
		}
	}

	/**
	 * Posts a ScrollRunnable2 with the given flag to run 250 ms later on the handler created with
	 * this activity.
	 */
	private void scheduleUiUpdate(boolean isLast) {
		ScrollRunnable2 scrollRunnable = new ScrollRunnable2(this, isLast);
		scrollHandler.postDelayed(scrollRunnable, 250);
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.iv_one:
				if (picPaths.size() >= 1) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(0), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener1(this));
					promptDialog.show();
				}
				break;
			case R.id.iv_two:
				if (picPaths.size() >= 2) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(1), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener2(this));
					promptDialog.show();
				}
				break;
			case R.id.iv_three:
				if (picPaths.size() >= 3) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(2), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener3(this));
					promptDialog.show();
				}
				break;
			case R.id.iv_four:
				if (picPaths.size() >= 4) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(3), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener4(this));
					promptDialog.show();
				}
				break;
			case R.id.iv_five:
				if (picPaths.size() >= 5) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(4), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener5(this));
					promptDialog.show();
				}
				break;
			case R.id.iv_six:
				if (picPaths.size() >= 6) {
					promptDialog.setCancelable(false);
					promptDialog.showPrompt("", "确定移除此照片吗？", picPaths.get(5), "移除", "取消");
					promptDialog.setListener(new WriteTieziDialogListener6(this));
					promptDialog.show();
				}
				break;

		}
		// Returning true consumes the long press, so the slot's click handler does not also open
		// the picture popup.
		return true;
	}

	/**
	 * Static entry that forwards to removePicture on the given activity.
	 */
	static void removePictureAt(WriteTiezi tiezi, int index) {
		tiezi.removePicture(index);
	}

	/**
	 * Removes the picture in 1-based slot index and redraws the slots. Removing the last picture
	 * turns its slot back into the add button and hides the slot after it; removing an earlier one
	 * shifts the later pictures left.
	 */
	void removePicture(int index) {
		// Last-picture case: with three pictures and index 3, element 2 is removed, slot 3 gets
		// the add icon and slot 4 is hidden.
		if (index == picPaths.size()) {
			picPaths.remove(index - 1);
			switch (index - 1) {
				case 0:
					pic1View.setImageResource(R.mipmap.baoliao_addpic);
					pic2View.setVisibility(View.GONE);
					hintView.setVisibility(View.VISIBLE);
					break;
				case 1:
					pic2View.setImageResource(R.mipmap.baoliao_addpic);
					pic3View.setVisibility(View.GONE);
					break;
				case 2:
					pic3View.setImageResource(R.mipmap.baoliao_addpic);
					pic4View.setVisibility(View.GONE);
					break;
				case 3:
					pic4View.setImageResource(R.mipmap.baoliao_addpic);
					pic5View.setVisibility(View.GONE);
					break;
				case 4:
					pic5View.setImageResource(R.mipmap.baoliao_addpic);
					pic6View.setVisibility(View.GONE);
					break;
				case 5:
					pic6View.setImageResource(R.mipmap.baoliao_addpic);
					break;
			}
		} else {
			// Middle case: with three pictures and index 2, the old third picture moves into slot
			// 2; because it is now the last, slot 3 gets the add icon and slot 4 is hidden.
			picPaths.remove(index - 1);
			// shift the remaining pictures one slot to the left
			for (int i = index - 1; i < picPaths.size(); i++) {
				switch (i) {
					case 0:
						imageLoader.displayImage("file:///" + picPaths.get(0), pic1View, QDApplication.imageOptions);
						pic1View.setRotation(ImageUtils.getExifRotation(picPaths.get(0)));
						// When the picture just redrawn is the new last one, the next slot becomes
						// the add button and the one after it is hidden.
						if (i == picPaths.size() - 1) {
							pic2View.setImageResource(R.mipmap.baoliao_addpic);
							pic3View.setImageResource(R.mipmap.baoliao_addpic);
							pic3View.setVisibility(View.GONE);
						}
						break;
					case 1:
						imageLoader.displayImage("file:///" + picPaths.get(1), pic2View, QDApplication.imageOptions);
						pic2View.setRotation(ImageUtils.getExifRotation(picPaths.get(1)));
						if (i == picPaths.size() - 1) {
							pic3View.setImageResource(R.mipmap.baoliao_addpic);
							pic4View.setImageResource(R.mipmap.baoliao_addpic);
							pic4View.setVisibility(View.GONE);
						}
						break;
					case 2:
						imageLoader.displayImage("file:///" + picPaths.get(2), pic3View, QDApplication.imageOptions);
						pic3View.setRotation(ImageUtils.getExifRotation(picPaths.get(2)));
						if (i == picPaths.size() - 1) {
							pic4View.setImageResource(R.mipmap.baoliao_addpic);
							pic5View.setImageResource(R.mipmap.baoliao_addpic);
							pic5View.setVisibility(View.GONE);
						}
						break;
					case 3:
						imageLoader.displayImage("file:///" + picPaths.get(3), pic4View, QDApplication.imageOptions);
						pic4View.setRotation(ImageUtils.getExifRotation(picPaths.get(3)));
						if (i == picPaths.size() - 1) {
							pic5View.setImageResource(R.mipmap.baoliao_addpic);
							pic6View.setImageResource(R.mipmap.baoliao_addpic);
							pic6View.setVisibility(View.GONE);
						}
						break;
					case 4:
						imageLoader.displayImage("file:///" + picPaths.get(4), pic5View, QDApplication.imageOptions);
						pic5View.setRotation(ImageUtils.getExifRotation(picPaths.get(4)));
						if (i == picPaths.size() - 1) {
							pic6View.setImageResource(R.mipmap.baoliao_addpic);
						}
						break;
				}
			}
		}
		// Sets every slot's rotation again from its picture's EXIF data, and 0 for slots without
		// one, so a rotation from a removed picture does not stay on a slot showing another image
		// or the add icon.
		ImageView[] slots = { pic1View, pic2View, pic3View, pic4View, pic5View, pic6View };
		for (int i = 0; i < slots.length; i++)
			slots[i].setRotation(i < picPaths.size() ? ImageUtils.getExifRotation(picPaths.get(i)) : 0);
	}

	@Override
	public void onDismiss() {
		maskView.setVisibility(View.GONE);		
	}
	/**
	 * Starts the camera app writing to a new file in APP_DATA_DIR named by the current
	 * milliseconds; cameraFile keeps that path for onActivityResult and onSaveInstanceState.
	 */
	final void launchCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		cameraFile = new File(AppConfig.APP_DATA_DIR + String.valueOf(System.currentTimeMillis()) + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}
	/**
	 * Opens a picker limited to images; the result comes back under REQUEST_PICK_PHOTO.
	 */
	final void pickFromAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
	/**
	 * Shows the image in slot picIndex, stores its path at picIndex minus one, replacing any
	 * picture already there, and reveals the next slot. Slots 1 to 3 schedule the UI update with
	 * false, slots 4 to 6 with true, and slot 6 reveals nothing more.
	 */
	private void showPicture(String filePath) {
		switch (picIndex) {
			case 1:
				imageLoader.displayImage("file:///" + filePath, pic1View, QDApplication.imageOptions);
				pic1View.setRotation(ImageUtils.getExifRotation(filePath));
				hintView.setVisibility(View.GONE);
				pic2View.setVisibility(View.VISIBLE);
				// Replacing keeps one path per slot: the old entry is removed before the new one
				// is added at the same position.
				if (!picPaths.isEmpty())
					picPaths.remove(0);
				picPaths.add(0, filePath);
				scheduleUiUpdate(false);
				break;
			case 2:
				imageLoader.displayImage("file:///" + filePath, pic2View, QDApplication.imageOptions);
				pic2View.setRotation(ImageUtils.getExifRotation(filePath));
				pic3View.setVisibility(View.VISIBLE);
				if (picPaths.size() > 1)
					picPaths.remove(1);
				picPaths.add(1, filePath);
				scheduleUiUpdate(false);
				break;
			case 3:
				imageLoader.displayImage("file:///" + filePath, pic3View, QDApplication.imageOptions);
				pic3View.setRotation(ImageUtils.getExifRotation(filePath));
				pic4View.setVisibility(View.VISIBLE);
				if (picPaths.size() > 2)
					picPaths.remove(2);
				picPaths.add(2, filePath);
				scheduleUiUpdate(false);
				break;
			case 4:
				imageLoader.displayImage("file:///" + filePath, pic4View, QDApplication.imageOptions);
				pic4View.setRotation(ImageUtils.getExifRotation(filePath));
				pic5View.setVisibility(View.VISIBLE);
				if (picPaths.size() > 3)
					picPaths.remove(3);
				picPaths.add(3, filePath);
				scheduleUiUpdate(true);
				break;
			case 5:
				imageLoader.displayImage("file:///" + filePath, pic5View, QDApplication.imageOptions);
				pic5View.setRotation(ImageUtils.getExifRotation(filePath));
				pic6View.setVisibility(View.VISIBLE);
				if (picPaths.size() > 4)
					picPaths.remove(4);
				picPaths.add(4, filePath);
				scheduleUiUpdate(true);
				break;
			case 6:
				imageLoader.displayImage("file:///" + filePath, pic6View, QDApplication.imageOptions);
				pic6View.setRotation(ImageUtils.getExifRotation(filePath));
				if (picPaths.size() > 5)
					picPaths.remove(5);
				picPaths.add(5, filePath);
				scheduleUiUpdate(true);
				break;
		}
	}
	
	/**
	 * The slide-right transition is set right after finish so it applies to this activity's exit.
	 */
	final void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
