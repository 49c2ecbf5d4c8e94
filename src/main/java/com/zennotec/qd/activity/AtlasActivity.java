/*
 * Shows a full-screen, swipeable picture gallery for one item, with pages built by
 * ImagePagerAdapter from a list of ContentValues keyed by "link" and "memo". The list comes either
 * from the launching Intent's "images" extra or from an HTTP request by id whose response goes to
 * AtlasLoadHandler. Page changes update the index and memo text. Dragging past the last page opens
 * the comment screen or a community web page. The bars also handle posting a comment through
 * AtlasHandler, favorites kept in the local "favorite" table, a share popup, and saving the
 * current picture to storage. The helper listener, runnable and handler classes get this activity
 * and call back into its package-private fields and methods.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.FileNameUtils;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.HackyViewPager;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;
import com.zennotec.qd.view.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity registers itself as the pager, text, click, touch, checkbox and popup-dismiss
 * listener, so each callback below is the single handler for its kind across the views wired in
 * onCreate.
 */
public class AtlasActivity extends SwipeBackActivity
		implements
			ViewPager.OnPageChangeListener,
			TextWatcher,
			View.OnClickListener,
			View.OnTouchListener,
			CompoundButton.OnCheckedChangeListener,
			PopupWindow.OnDismissListener {

	private RelativeLayout topBarLayout,commentLayout;
	RelativeLayout loadingLayout,commentInputLayout;
	LinearLayout bottomBar,textLayout;
	int textLayoutHeight;
	TextView indexView, memoView, titleView, commentCountView;
	private TextView commentButton, cancelButton, sendButton;
	private ImageView moreButton, shareButton, longSaveButton;
	ImageView barcodeView;
	private LinearLayout functionBar,longSaveLayout;
	private View dividerView;
	HackyViewPager viewPager;
	private CheckBox favoriteCheckBox;
	ProgressWheel loadingWheel;
	private String contentType;
	PagerAdapter adapter;
	/**
	 * Each entry must hold a "link" string, which the adapter and saveImage read, and may hold a
	 * "memo" shown under the picture. onCreate replaces the list when the Intent supplies one, and
	 * onDestroy empties it.
	 */
	List<ContentValues> pictures = new ArrayList<>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PhotoView currentPhotoView;
	ShareHelper shareHelper = null;
	/**
	 * newsId comes from the "id" extra and keys favorites, comments and the id-based load. title
	 * starts as "" and is only written into favorite rows.
	 */
	String newsId,title = "";
	SharePopupWindow actionPopup;
	// 定义RequestCode常量
	protected final static int defaultRequestCode = 0x2;
	/**
	 * Static, so it holds the Intent of the most recently created instance. onCreate, onClick and
	 * onPageScrolled read extras from it, while closePage reads getIntent().
	 */
	static Intent launchIntent;
	/**
	 * currentPosition is -1 until the adapter reports its first primary item. scrollState mirrors
	 * the last value given to onPageScrollStateChanged.
	 */
	private int currentPosition = -1,scrollState;
	private GestureDetector gestureDetector = null;
	/**
	 * Offsets from the previous onPageScrolled call, compared with the next call to detect a drag
	 * that can no longer move the last page.
	 */
	private float lastOffset;
	private int lastOffsetPixels;
	/**
	 * Set once per drag so the follow-up screen opens at most once. It is cleared only when the
	 * pager settles idle on the last page.
	 */
	private boolean swipeTriggered;
	LoadingDialog progressDialog;
	PromptDialog promptDialog;

	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Listeners built inside the adapter receive the adapter as `this`, and this field gives
		 * them access to the activity.
		 */
		final AtlasActivity activity = AtlasActivity.this;

		@Override
		public int getCount() {
			// The count follows the pictures field, which is why onCreate assigns the copied list
			// before calling setAdapter.
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the page view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof View) {
				View view = (View) object;
				((ViewPager) container).removeView(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each link needs a '.', because the text from the last one decides the type. For
			// example, "a/b.GIF" yields ".GIF" and counts as a GIF, while ".Gif" does not.
			String link = pictures.get(position).getAsString("link");
			boolean isGif = false;
			if (TextUtils.equals(link.substring(link.lastIndexOf(".")),
					".gif")
					|| TextUtils.equals(link.substring(link.lastIndexOf(".")),
							".GIF")) {
				isGif = true;
			}
			// Both views are created on every call, but only the one matching the type is added
			// and returned.
			PhotoView photoView = new PhotoView(AtlasActivity.this);
			GifImageView gifImageView = new GifImageView(AtlasActivity.this);
			ImageView imageView = gifImageView;
			if (isGif) {
				// When Wi-Fi is off and the PrefUtil isWutuEnabled setting is on, an empty URI is
				// loaded instead of the link.
				if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(AtlasActivity.this))
					loadGifImage("", gifImageView);
				else
					loadGifImage(link, gifImageView);
				// Here `this` is the adapter, not the activity.
				gifImageView.setOnClickListener(new AtlasToggleClickListener(this));
				gifImageView.setOnLongClickListener(new AtlasSaveLongClickListener(this));
			} else {
				if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(AtlasActivity.this))
					imageLoader.displayImage("", photoView, QDApplication.imageOptions);
				else
					imageLoader.displayImage(link, photoView, QDApplication.imageOptions);
				photoView.setOnViewTapListener(new AtlasPhotoTapListener(this));
				photoView
						.setOnLongClickListener(new AtlasSaveLongClickListener2(this));
			}
			((ViewPager) container)
					.addView(isGif ? imageView : photoView);
			// The returned object is the same view that was added, so isViewFromObject and
			// destroyItem can match and remove it.
			return isGif ? imageView : photoView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (currentPosition != position) {
				if (currentPosition != -1) {
					String link = pictures.get(currentPosition).getAsString("link");
					if (!TextUtils.equals(
							link.substring(link.lastIndexOf(".")), ".gif")
							&& !TextUtils.equals(
									link.substring(link.lastIndexOf(".")), ".GIF")) {
						// Unlike instantiateItem, no display options are passed here, so the
						// loader's default options apply.
						if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(AtlasActivity.this))
							imageLoader.displayImage("",
									currentPhotoView);
						else
							imageLoader.displayImage(link,
									currentPhotoView);
					}
					String link1 = pictures.get(position).getAsString("link");
					if (TextUtils.equals(
							link1.substring(link1.lastIndexOf(".")), ".gif")
							|| TextUtils.equals(
									link1.substring(link1.lastIndexOf(".")), ".GIF")) {
						currentPosition = position;
					} else {
						currentPhotoView = (PhotoView) object;
						currentPosition = position;
					}
				} else {
					// First primary item: nothing needs reloading, so only the current position
					// and view are recorded.
					String link = pictures.get(position).getAsString("link");
					if (TextUtils.equals(
							link.substring(link.lastIndexOf(".")), ".gif")
							|| TextUtils.equals(
									link.substring(link.lastIndexOf(".")), ".GIF")) {
						currentPosition = position;
					} else {
						currentPhotoView = (PhotoView) object;
						currentPosition = position;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas);
        swipeBackLayout.setEdgeTrackingEnabled(8);
        swipeBackLayout.setEdgeSize(QDApplication.swipeEdgeSize);
        // Push launches disable the swipe-back gesture, and closePage then restarts MainActivity
        // instead of just finishing.
        launchIntent = getIntent();
        if (launchIntent.getBooleanExtra("ispush", false))
            swipeBackLayout.setEnableGesture(false);
		moreButton = (ImageView) findViewById(R.id.iv_caozuo);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_cnm);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		topBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
		functionBar = (LinearLayout) findViewById(R.id.ll_function_bottom);
		dividerView = (View) findViewById(R.id.view_divider_bottom);
		indexView = (TextView) findViewById(R.id.tv_index);
		memoView = (TextView) findViewById(R.id.tv_memo);
		titleView = (TextView) findViewById(R.id.tv_title);
        favoriteCheckBox = (CheckBox) findViewById(R.id.cb_shoucang);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		commentCountView = (TextView) findViewById(R.id.tv_cnm);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		commentButton = (TextView) findViewById(R.id.tv_pinglun);
		commentButton.setOnClickListener(this);
		barcodeView = (ImageView) findViewById(R.id.iv_zz_barcode);
		commentInputLayout = (RelativeLayout) findViewById(R.id.rl_item2);
		messageInput = (EditText) findViewById(R.id.et_message);
		cancelButton = (TextView) findViewById(R.id.tv_cancle);
		cancelButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.tv_send);
		sendButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		commentLayout.setOnClickListener(this);

		longSaveLayout = (LinearLayout) findViewById(R.id.ll_long_save);
		longSaveButton = (ImageView) findViewById(R.id.iv_long_save);
		textLayout = (LinearLayout) findViewById(R.id.ll_text);
		textLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new AtlasLayoutListener(this));
		// The long-save tip stays visible until its button is pressed, which stores false under
		// "longsave" in onClick.
		if (getSharedPreferences("welcome", Context.MODE_PRIVATE).getBoolean("longsave", true)) {
			longSaveLayout.setVisibility(View.VISIBLE);
			longSaveButton.setOnClickListener(this);
		}
		adapter = new ImagePagerAdapter();
		viewPager.setPageMargin(20);
		viewPager.setOnPageChangeListener(this);
		contentType = launchIntent.getStringExtra("type");
		newsId = launchIntent.getStringExtra("id");
		@SuppressWarnings("unchecked")
		List<ContentValues> list = (List<ContentValues>) launchIntent
				.getSerializableExtra("images");
		// With a supplied list, the function bar, divider and more button are hidden and the
		// picture index comes from the "current" extra. For example, current 2 of 5 pictures shows
		// "3/5".
		if (list != null) {
			pictures = new ArrayList<ContentValues>(list);
			viewPager.setAdapter(adapter);
			functionBar.setVisibility(View.INVISIBLE);
			dividerView.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			titleView.setText(launchIntent.getStringExtra("title"));
			indexView
					.setText(
							(launchIntent.getIntExtra("current", 0) + 1) + "/"
									+ pictures.size());
			// The memo is cleared explicitly because setCurrentItem to the page already shown
			// (index 0) does not fire onPageSelected.
			showMemo("");
			viewPager.setCurrentItem(launchIntent
					.getIntExtra("current", 0));
			loadingWheel.stopSpinning();
			loadingLayout.setVisibility(View.GONE);
		} else {
			// Without a list, the pictures are fetched by id, and the loading layout stays up.
			loadPageById(newsId);
		}
		if (TextUtils.equals(contentType, "community"))
			commentCountView.setVisibility(View.GONE);
		else
			commentCountView
					.setText(launchIntent.getStringExtra("cnm"));
		gestureDetector = new GestureDetector(this,
				new AtlasFlingListener(this));
		// The checkbox is set before its listener is attached, so restoring the saved state does
		// not trigger onCheckedChanged, which would insert a row and show a toast.
		List<ContentValues> favorites = DatabaseManager
				.getInstance(AtlasActivity.this).queryByColumn("favorite", "id", newsId);
		favoriteCheckBox.setChecked(favorites.size() > 0);
		favoriteCheckBox.setOnCheckedChangeListener(this);
		shareButton.setOnClickListener(this);
		messageInput.addTextChangedListener(this);
		// Touches on the text area are passed to the GestureDetector through onTouch.
		textLayout.setOnTouchListener(this);
		shareHelper = new ShareHelper(this);
		progressDialog = new LoadingDialog(this, R.style.dialog_normal);
		promptDialog = new PromptDialog(this, R.style.dialog_normal);
		actionPopup = new SharePopupWindow(this, popupClickListener);
		actionPopup.setOnDismissListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results, including those from the comment screen started with request code 0, are passed
		// on to ShareHelper.
		shareHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		pictures.clear();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment input and only then leaves the page, as decided in
		// closePage.
		closePage();
	}

	@Override
	public void onClick(View view) {
		// The editor is created on every click but used only by the long-save case.
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		switch (view.getId()) {
		case R.id.ibtn_back:
			closePage();
			break;
		case R.id.iv_caozuo:
			// An empty list means the pictures have not loaded yet, so the popup is not shown.
			if (pictures.isEmpty()) {
				Toast.makeText(AtlasActivity.this, "请稍后重试…", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The popup gets a single option, and the barcode view is shown with it and hidden
				// again in onDismiss.
				actionPopup.updateContent(new String[]{"取消"});
				actionPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
				barcodeView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_pinglun:
			barcodeView.setVisibility(View.VISIBLE);
			commentInputLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_cnm:
            Intent intent = new Intent();
            intent.putExtra("id", newsId);
            intent.setClass(
                    AtlasActivity.this,
                    CommentActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(
                    R.anim.slide_left_in,
                    R.anim.slide_left_out);
			break;
		case R.id.iv_share:
			if (pictures.isEmpty()) {
				Toast.makeText(AtlasActivity.this, "请稍后重试…", Toast.LENGTH_SHORT)
						.show();
			} else {
				actionPopup.updateContent(new String[]{"取消"});
				actionPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
				barcodeView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_cancle:
			hideKeyboard();
			commentInputLayout.setVisibility(View.GONE);
			barcodeView.setVisibility(View.GONE);
			messageInput.setText("");
			break;
		case R.id.tv_send:
			// Only an empty field is rejected here; afterTextChanged's trim affects just the
			// button colour.
			if (messageInput.getText().length() < 1) {
				Toast.makeText(AtlasActivity.this, "请输入内容！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The dialog is made non-cancelable so the user waits for the post's response, which
			// is delivered to handler under defaultRequestCode.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在发送，请稍候…");
			progressDialog.show();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("Com_news_id", launchIntent.getStringExtra("id")));
			parameters.add(new BasicNameValuePair("Com_text", messageInput.getText().toString()));
			parameters.add(new BasicNameValuePair("Com_comment_id", ""));
			String token = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", null);
			// A missing login token is sent as an empty string rather than omitted.
			parameters.add(new BasicNameValuePair("token", token == null ? "" : token));
			HttpRequests.postFormIfConnected(this, defaultRequestCode,
					handler, "http://app.dailypaper.example/shoujikehuduan/interface_feedback.php", parameters, null);
			break;
		case R.id.iv_long_save:
			longSaveLayout.setVisibility(View.GONE);
			editor.putBoolean("longsave", false);
			editor.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when a hide request was issued for the focused window, and true when nothing
	 * had focus or the call threw.
	 */
	final boolean hideKeyboard(){
		try {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * As field initializers, these run when the activity is constructed, before onCreate passes
	 * popupClickListener to SharePopupWindow and onClick passes handler to the POST.
	 */
	private View.OnClickListener popupClickListener = new ShareClickListener(
			this);
	
	Handler handler = new AtlasHandler(this);

	/**
	 * This is a two-step close. An open comment input is cleared and hidden first, and the page
	 * itself finishes only on the next call.
	 */
	private void closePage() {
		hideKeyboard();
		if (commentInputLayout.getVisibility() == View.VISIBLE) {
			commentInputLayout.setVisibility(View.GONE);
			barcodeView.setVisibility(View.GONE);
			messageInput.setText("");
		} else {
			if (getIntent().getBooleanExtra("ispush", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isShowProgress", false);
				// For push launches, every stacked activity is finished and MainActivity is
				// started with its progress display off, before this page finishes.
				ActivityStack.getInstance().finishAll();
				ActivityLauncher.startActivity(this, intent);
			}
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * 保存图片
	 */
    final void saveImage() {

        // The file name comes from the current page's link, and the directory falls back to the
        // app's internal files directory when external storage is not mounted or missing.
        String urlPath = pictures.get(viewPager.getCurrentItem()).getAsString("link");
        String fileName = FileNameUtils.getFileName(urlPath);
        String fileDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.getExternalStorageDirectory().exists()) {
            fileDir = getApplication().getFilesDir().getAbsolutePath() + "/dailypaper/" + "Image";
        } else {
            fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dailypaper/" + "Image" ;
        }

        // 创建目录
        File destDir = new File(fileDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // 保存路径
        File file = new File(fileDir + File.separator + fileName);
        // An existing file stops the save with a toast, so the same picture is never overwritten.
        if (file.exists()) {
            Toast.makeText(AtlasActivity.this, "文件已存在",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Only a lowercase ".gif" in the file name takes the raw background download, which
            // reports the result itself. Every other name is decoded and written as PNG at
            // quality 100.
            if (fileName.contains(".gif")) {
                new Thread(new AtlasDownloadTask(this, urlPath, file)).start();
                return;
            } else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // loadImageSync returns a Bitmap that is re-encoded, and any failure here,
                    // including a null bitmap, lands in the catch block.
                    imageLoader.loadImageSync(urlPath)
                            .compress(Bitmap.CompressFormat.PNG, 100, baos);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The partial file is deleted so that a retry is not blocked by the "already
                    // exists" check.
                    file.delete();
                    Toast.makeText(AtlasActivity.this, "图片保存失败",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 通知图库更新
            if (QDApplication.useMediaScanner) {
                String[] paths = new String[]{fileDir + File.separator + fileName};
                MediaScannerConnection.scanFile(this, paths, null, null);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            }

            Toast.makeText(AtlasActivity.this, "图片保存成功",
                    Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * If either bar is hidden, all three are shown. Otherwise the bars become INVISIBLE and the
	 * text area GONE.
	 */
	final void toggleChrome() {
		if (topBarLayout.getVisibility() == View.INVISIBLE
				|| bottomBar.getVisibility() == View.INVISIBLE) {
			topBarLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
		} else {
			topBarLayout.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			textLayout.setVisibility(View.GONE);
		}
	}

	private void loadPageById(String newsId) {
		// 通过id获取新闻内容
		int index = Integer.parseInt(newsId);
		String url = "http://app.dailypaper.example/shoujikehuduan/mdi_piclist2.php?num=1&type=jdxw&minid=" + (index + 1);
		HttpRequests.get(this, 0, new AtlasLoadHandler(this), url);
		// The click-count request is sent with no handler, so its response is not processed.
		HttpRequests.get(this, 1, null, "http://app.dailypaper.example/shoujikehuduan/plus/click.php?id=" + index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		// Settling idle on the last page resets the over-scroll tracking for the next drag.
		if (viewPager.getCurrentItem() == pictures.size() - 1 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
			lastOffset = 0;
			lastOffsetPixels = 0;
			swipeTriggered = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// On the last page the pager cannot move further, so two consecutive callbacks with equal
		// offsets mean the user is pulling past the end. Starting from the reset values of 0, an
		// immediate pull reporting 0/0 matches and triggers at once.
		if (viewPager.getCurrentItem() == pictures.size() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && !swipeTriggered) {
			if (!TextUtils.isEmpty(newsId)) {
				if (lastOffset == positionOffset && lastOffsetPixels == positionOffsetPixels) {
					swipeTriggered = true;
					Intent intent = new Intent();
					intent.putExtra("id", newsId);
					intent.setClass(
							AtlasActivity.this,
							CommentActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(
							R.anim.slide_left_in,
							R.anim.slide_left_out);
				} else if (lastOffset != 0 && lastOffsetPixels != 0){
					swipeTriggered = true;
				}
			} else if (TextUtils.equals(contentType, "community")) {
				if (!TextUtils.isEmpty(launchIntent.getStringExtra("detail"))) {
					if (lastOffset == positionOffset && lastOffsetPixels == positionOffsetPixels) {
						swipeTriggered = true;
						Intent intent = new Intent(AtlasActivity.this,
								CommunityWebActivity.class);
						ContentValues values = new ContentValues();
						values.put("topic_id", launchIntent.getStringExtra("topic_id"));
						values.put("board_id", launchIntent.getStringExtra("board_id"));
						values.put("subject", launchIntent.getStringExtra("subject"));
						intent.putExtra("data", values);
						ActivityLauncher.startActivity(AtlasActivity.this,
								intent);
					} else if (lastOffset != 0 && lastOffsetPixels != 0){
						swipeTriggered = true;
					}
				}
			}
			lastOffset = positionOffset;
			lastOffsetPixels = positionOffsetPixels;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The index text is 1-based; for example, position 0 of 4 shows "1/4".
		String memo = pictures.get(position).getAsString("memo");
		indexView.setText((position + 1) + "/" + pictures.size());
		showMemo(memo);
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
	
	EditText messageInput;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Blank or whitespace-only text greys the send button.
		if (TextUtils.isEmpty(String.valueOf(s).trim())) {
			sendButton.setTextColor(getResources().getColor(R.color.news_memo));
		} else {
			sendButton.setTextColor(getResources().getColor(
					R.color.radio_button_selected_color));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's result means the text area consumes only the events the
		// detector handles.
		return gestureDetector.onTouchEvent(event);
	}
	
	private void loadGifImage(String urlPath, GifImageView view) {
		// The placeholder is shown first and stays in place if decoding fails.
		view.setImageResource(R.mipmap.jiazai_night);
		// The cache file is named by the MD5 generator's hash of the URL under the app's Cache
		// directory, so a cached GIF is decoded directly. Otherwise GifDownloadTask fetches it on
		// a new thread.
		File gifFile = new File("" + AppConfig.APP_DATA_DIR + "Cache" + "/"
				+ new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(urlPath));
		if (gifFile.exists()) {
			try {
				view.setImageDrawable(new GifDrawable(gifFile));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 加载图片
			new Thread(new GifDownloadTask(this, urlPath, view)).start();
		}
	}

	void showMemo(String memo) {
		// The layout runnable is posted so that it runs after this call returns, by which time
		// memoView already holds the new text.
		new Handler().post(new AtlasToolbarLayoutRunnable(
				this, memo));
		memoView.setText(memo);
	}

	float measureTextWidth(TextView tv, String content) {
		TextPaint paint = tv.getPaint();
		// Null or empty content measures as 0 without calling the paint.
		return TextUtils.isEmpty(content) ? 0 : paint.measureText(content);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row always uses type "pic" and empty topic and board ids.
		ContentValues values = new ContentValues();
		values.put("id", newsId);
        values.put("title", title);
        values.put("type", "pic");
		values.put("topic_id", "");
		values.put("board_id", "");
		// Checking only inserts the local row, while unchecking deletes it locally and also sends
		// a remote delete with the login token and the item id.
		if (isChecked) {
			Toast.makeText(AtlasActivity.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
			DatabaseManager.getInstance(AtlasActivity.this).insert("favorite", values);
		} else {
			Toast.makeText(AtlasActivity.this, "取消收藏",
					Toast.LENGTH_SHORT).show();
			DatabaseManager.getInstance(AtlasActivity.this).deleteWhere("favorite", "id", newsId);
            String url = "http://app.dailypaper.example/shoujikehuduan/user/news_fav.php?token=" + PrefUtil.getToken(this) + "&action=del&aid=" + newsId;
            HttpRequests.get(this, 0, new AtlasHandler2(this), url);
		}
	}

	@Override
	public void onDismiss() {
		// Hides the barcode view that onClick showed together with the popup.
		barcodeView.setVisibility(View.GONE);		
	}
}
