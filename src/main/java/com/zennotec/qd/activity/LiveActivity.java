/*
 * Shows one broadcast's feed in two tabs, lets the user pull to refresh or page through entries,
 * and lets them post text with an optional photo or video. onCreate derives the broadcast id from
 * the last segment of the "url" extra and sends the first info request; tab clicks and
 * pull-to-refresh then go through refreshContent, and scrolling near the end goes through
 * loadMore. isLiveMode is shared by these steps: it picks the request type ("1" or "2"), the tab
 * styling, the reply titles and how LiveAdapter draws rows. The send button either posts at once,
 * or first compresses and uploads an image or uploads a video whose handlers hold the resulting
 * URLs that postReply reads.
 */
package com.zennotec.qd.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.entity.Live;
import com.zennotec.qd.entity.LiveRefer;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.ImageUtils;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.DownloadProgressDialog;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.MediaChoosePopup;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own listener for clicks, long clicks, pull-to-refresh, text edits, list item
 * clicks and popup dismissal, so each of those callbacks below is reached through the
 * registrations made at the end of onCreate.
 */
public class LiveActivity extends SwipeBackActivity implements View.OnClickListener,
        RecyclerRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PopupWindow.OnDismissListener, View.OnLongClickListener {
    ListView listView;
    LinearLayout refreshSuccessLayout;
    TextView liveTab;
    TextView chatTab;
    ImageView infoImage;
    LiveAdapter liveAdapter;
    /**
     * Registered in onCreate for the login-success action and unregistered in onDestroy, so the
     * two calls must stay paired or the receiver leaks or the unregister throws.
     */
    BroadcastReceiver loginReceiver = new LoginReceiver(this);
    RecyclerRefreshLayout refreshLayout;
    /**
     * Sent as the "bid" parameter by refreshContent, loadMoreContent and postReply; onCreate's
     * first request uses the URL segment instead.
     */
    String liveId;
    /**
     * Compared with "1" in updateTabStyle and LiveAdapter.getView; only in live mode does "1" swap
     * the like controls for the top button and relabel the reply button.
     */
    String liveType;
    /**
     * True selects the first tab; refreshContent, loadMoreContent and postReply turn it into type
     * "1", and false into type "2".
     */
    boolean isLiveMode;
    /**
     * Cleared by loadMore before each page request and by onRefresh, so further scroll events
     * cannot start a second page request while one is pending.
     */
    boolean canLoadMore = true;
    String shareUrl;
    SharePopupWindow sharePopup;
    ShareHelper resultHandler = null;
    String videoUrl;
    RelativeLayout replyLayout;
    ImageView replyPanelImage;
    EditText messageInput;
    MediaChoosePopup mediaPopup;
    ImageView addMediaImage;
    TextView hintText;
    /**
     * Sent as "update_at" by loadMoreContent as the paging cursor; refreshContent omits it and so
     * always asks for the first page.
     */
    String updateTime;
    View footerView;
    ProgressWheel footerProgress;
    TextView footerText;
    /**
     * Backing data for LiveAdapter; click and long-click handlers index it directly with the list
     * position because the adapter returns no items or ids.
     */
    ArrayList<Live> liveList = new ArrayList<Live>();
    int pageIndex;
    int pageSize;
    int totalCount;
    String liveTitle;
    PromptDialog confirmDialog;
    String liveUrl;
    ProgressWheel loadingWheel;
    private ImageView playImage;
    boolean isVideo;
    private TextView cancelButton;
    /**
     * Both this and mediaType are set to 0 and 1 at the start of every media send and again by
     * resetReplyState.
     */
    int uploadState;
    private int infoImageHeight;
    private int itemImageHeight;
    int mediaType;
    private int referImageHeight;
    /**
     * 当前选中的图片/视频
     */
    String selectedPath; // 本地路径
    /**
     * Set after a video upload: postReply sends uploadedImageUrl as "images" and uploadedVideoUrl
     * as "video" only when the video URL is non-empty.
     */
    String uploadedImageUrl;
    String uploadedVideoUrl;
    private TextView titleText;
    /**
     * For images this ends up as the compressed copy in the cache folder when that file exists,
     * otherwise as the original path.
     */
    String uploadFilePath; // 视频上传时代指视频在设备中的真实路径
    /**
     * Set by onItemClick from the tapped entry's lid; when non-empty postReply forces type "2" and
     * adds "refer_id". Cancel and back clear it.
     */
    String replyToId;
    private TextView sendButton;
    private ImageView backImage;
    DownloadProgressDialog uploadDialog;
    private ImageView shareImage;
    TextView replyButton;
    private View centerView;
    private View indicatorLine;
    ImageView popupArrowImage;
    private LinearLayout addMediaLayout;
    /**
     * Six labels handed to the media popup on each tap of the add-media image; the popup reports
     * choices through mediaMenuListener.
     */
    private String[] mediaMenuItems = {"添加媒体", "拍照", "相册选取",
            "秒拍视频", "上传视频", "取消"};
    /**
     * These final fields have constant initializers, which makes them compile-time constants and
     * lets onActivityResult use them as case labels; their values must stay distinct.
     */
    private final int requestCapture = 0;
    private final int requestPickImage = 1;
    private final int requestCaptureVideo = 2;
    private final int requestPickVideo = 3;
    /**
     * Cleared before every upload; postReply sends only its first element as "images".
     */
    List<String> uploadedImages = new ArrayList<String>();
    private final int modeLive = 0;
    private final int modeReply = 1;
    /**
     * Path handed to the camera app; it is saved in onSaveInstanceState and restored in onCreate
     * so onActivityResult still has it if the activity is recreated while the camera is in front.
     */
    private File captureFile;
    private View.OnClickListener shareMenuListener = new ShareMenuListener(this);
    private View.OnClickListener mediaMenuListener = new MediaMenuListener(this);
    /**
     * Each handler keeps a reference to this activity so upload results can update its fields.
     */
    Handler uploadHandler = new ImageUploadHandler(this);
    Handler videoUploadHandler = new VideoUploadHandler(this);
    LoadingDialog loadingDialog;
    ImageLoader imageLoader;

    /**
     * Restores the capture path, sizes images from the screen width, wires every view to this
     * activity, and sends the initial info request only when a network is connected.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Restored before setContentView so a camera result delivered after recreation finds
        // captureFile set.
        if (state != null && state.getString("captureFile") != null)
            captureFile = new File(state.getString("captureFile"));
        setContentView(R.layout.activity_live);

        // Heights scale with screen width: on a 1080 px wide screen the header image is 378 px,
        // feed images 594 px and quoted images 540 px.
        infoImageHeight = (int) (QDApplication.screenWidth * 0.35);
        itemImageHeight = (int) (QDApplication.screenWidth * 0.55);
        referImageHeight = (int) (QDApplication.screenWidth * 0.5);

        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        liveUrl = intent.getStringExtra("url");
        // Any occurrence of "video" in the URL, not just in the last segment, turns on the play
        // button below.
        if (liveUrl.contains("video")) {
            isVideo = true;
        }

        isLiveMode = true;
        resultHandler = new ShareHelper(this);

        infoImage = (ImageView) findViewById(R.id.iv_info);
        playImage = (ImageView) findViewById(R.id.iv_play);
        backImage = (ImageView) findViewById(R.id.iv_back);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        liveTab = (TextView) findViewById(R.id.tv_live);
        chatTab = (TextView) findViewById(R.id.tv_chat);
        centerView = (View) findViewById(R.id.center);
        indicatorLine = findViewById(R.id.iv_line);
        refreshLayout = (RecyclerRefreshLayout) findViewById(R.id.rrl);
        listView = (ListView) findViewById(R.id.lv);
        refreshSuccessLayout = (LinearLayout) findViewById(R.id.ll_refreshsuccess);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_item2);
        messageInput = (EditText) findViewById(R.id.et_message);
        replyPanelImage = (ImageView) findViewById(R.id.iv_zz_barcode);
        replyButton = (TextView) findViewById(R.id.tv_pinglun);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        titleText = (TextView) findViewById(R.id.tv_title);
        sendButton = (TextView) findViewById(R.id.tv_send);
        addMediaImage = (ImageView) findViewById(R.id.iv_one);
        hintText = (TextView) findViewById(R.id.tv_hint);
        popupArrowImage = (ImageView) findViewById(R.id.iv_zz_barcode_1);
        addMediaLayout = (LinearLayout) findViewById(R.id.ll_addmedia);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
        infoImage.getLayoutParams().height = infoImageHeight;
        // liveType is still null at this point, so the reply button gets the comment label until
        // updateTabStyle runs again.
        updateTabStyle();
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        footerView = LayoutInflater.from(this).inflate(
                R.layout.label_loadfoot, null);
        footerProgress = (ProgressWheel) footerView.findViewById(R.id.pw_foot);
        footerText = (TextView) footerView.findViewById(R.id.tv_lable);
        // Adding the footer before setAdapter and then removing it lets the list wrap the adapter
        // for footers on older platform versions, so loadMore can add the footer back later.
        listView.addFooterView(footerView, null, false);
        liveAdapter = new LiveAdapter();
        listView.setAdapter(liveAdapter);
        listView.removeFooterView(footerView);
        confirmDialog = new PromptDialog(this, R.style.dialog_normal);
        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        loadingDialog.setCancelable(false);
        mediaPopup = new MediaChoosePopup(this, mediaMenuListener);
        sharePopup = new SharePopupWindow(this, shareMenuListener);
        // Without a connection no request is sent and no loading dialog appears.
        if (NetworkUtil.isNetConnected(LiveActivity.this)) {
            // A separate dialog from the loadingDialog field; this instance is passed to
            // LiveInfoHandler together with the launching intent.
            LoadingDialog loadingDialog = new LoadingDialog(LiveActivity.this,
                    R.style.dialog_normal);
            loadingDialog.setMessage("正在加载，请稍候…");
            loadingDialog.show();
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // The broadcast id is everything after the last slash: ".../index/123" gives "123",
            // and a URL with no slash yields the whole string because lastIndexOf returns -1.
            requestParams.add(new BasicNameValuePair("bid", liveUrl
                    .substring(liveUrl.lastIndexOf("/") + 1)));
            SharedPreferences sp = getApplicationContext()
                    .getSharedPreferences("login", Context.MODE_PRIVATE);
            // A missing login token is sent as an empty string rather than left out;
            // refreshContent, loadMoreContent and postReply do the same.
            String token = sp.getString("token", null);
            if (token == null) {
                token = "";
            }
            requestParams.add(new BasicNameValuePair("token", token));
            HttpRequests.postFormIfConnected(this, 0, new LiveInfoHandler(
                    this, loadingDialog, intent),
                    "http://live.portal.example/api.php/broadcast/index",
                    requestParams, null);
        }
        if (isVideo) {
            playImage.setVisibility(View.VISIBLE);
            playImage.setOnClickListener(this);
        }
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new LiveScrollListener(this));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        replyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
        addMediaImage.setOnClickListener(this);
        addMediaImage.setOnLongClickListener(this);
        mediaPopup.setOnDismissListener(this);
        sharePopup.setOnDismissListener(this);
        sendButton.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the login-success broadcast so LoginReceiver can react while this screen is
        // open.
        intentFilter.addAction("com.zennotec.qd.login_success");
        registerReceiver(loginReceiver, intentFilter);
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

    /**
     * Only the capture file path is saved; the feed, the typed text and the selected media are not
     * carried across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null)
            outState.putString("captureFile", captureFile.getPath());
    }

    /**
     * Clears both lists and drops the login receiver registered in onCreate before the base class
     * tears down.
     */
    @Override
    protected void onDestroy() {
        liveList.clear();
        uploadedImages.clear();
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * Dispatches every click registered in onCreate by view id; ids not listed fall through
     * without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The share and play buttons refuse to act until shareUrl or videoUrl has been
                // filled, showing a retry toast instead.
                if (TextUtils.isEmpty(shareUrl)) {
                    Toast.makeText(LiveActivity.this, "请稍后重试…", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The share popup is given a single cancel item; the arrow image shown here is
                // hidden again by onDismiss when either popup closes.
                sharePopup.updateContent(new String[]{"取消"});
                sharePopup.showAtLocation((View) findViewById(R.id.rl_main),
                        Gravity.BOTTOM, 0, 25);
                popupArrowImage.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_play:
                if (TextUtils.isEmpty(videoUrl)) {
                    Toast.makeText(LiveActivity.this, "请稍后重试…", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // On Wi-Fi the video opens directly; otherwise a cancelable prompt asks first and
                // LiveWatchConfirmListener handles the answer.
                if (QDApplication.isWifiConnected) {
                    Intent i = new Intent(LiveActivity.this, VideoPlayActivity.class);
                    i.setData(Uri.parse(videoUrl));
                    startActivity(i);
                } else {
                    confirmDialog.setCancelable(true);
                    confirmDialog
                            .showPrompt("", "当前非WIFI网络，是否继续观看？", "", "继续", "取消");
                    confirmDialog.setListener(new LiveWatchConfirmListener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.tv_live:
                // Mode and styling only change when switching from the other tab, but
                // refreshContent runs on every tap, so tapping the current tab reloads it.
                if (!isLiveMode) {
                    isLiveMode = !isLiveMode;
                    updateTabStyle();
                    // The indicator slides back from one indicator width plus the center spacer to
                    // 0; with a 100 px line and a 20 px spacer it moves from 120 to 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorLine,
                            "translationX",
                            indicatorLine.getWidth() + centerView.getWidth(), 0f);
                    animator.setDuration(200);
                    animator.start();
                }
                refreshContent();
                break;
            case R.id.tv_chat:
                if (isLiveMode) {
                    isLiveMode = !isLiveMode;
                    updateTabStyle();
                    // Mirror of the live-tab animation: the indicator slides from 0 to its width
                    // plus the spacer's width.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorLine,
                            "translationX", 0f,
                            indicatorLine.getWidth() + centerView.getWidth());
                    animator.setDuration(200);
                    animator.start();
                }
                refreshContent();
                break;
            case R.id.tv_pinglun:
                // Opens the compose panel with the media row visible, unlike onItemClick which
                // hides the media row for a reply.
                if (isLiveMode) {
                    titleText.setText("我来直播");
                } else {
                    titleText.setText("写评论");
                }
                replyPanelImage.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.VISIBLE);
                addMediaLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancle:
                // Same reset as goBack's first branch: clears media state, hides the panel,
                // empties the text and drops the reply target.
                hideKeyboard();
                resetReplyState();
                replyLayout.setVisibility(View.GONE);
                replyPanelImage.setVisibility(View.GONE);
                messageInput.setText("");
                replyToId = null;
                break;
            case R.id.iv_one:
                // The keyboard is hidden first so the popup is not shown over the input method.
                hideKeyboard();
                addMediaLayout.setVisibility(View.VISIBLE);
                mediaPopup.setItemTexts(mediaMenuItems);
                mediaPopup.showAtLocation((View) findViewById(R.id.rl_live),
                        Gravity.BOTTOM, 0, 25);
                popupArrowImage.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send:
                // 如果已选择媒体，先上传
                if (!TextUtils.isEmpty(selectedPath)) {
                    uploadDialog = new DownloadProgressDialog(LiveActivity.this,
                            R.style.dialog_normal);
                    // The progress dialog is created before either upload so uploadVideo can pass
                    // it to the upload call.
                    uploadDialog.updateTheme("1");
                    uploadDialog.updateProgress(1, 0);
                    uploadDialog.show();
                    mediaType = 1;
                    uploadState = 0;
                    if (TextUtils.equals(selectedPath.substring(selectedPath
                            .lastIndexOf(".") + 1), "mp4")
                            || TextUtils.equals(selectedPath.substring(selectedPath
                            .lastIndexOf(".") + 1), "MP4")) { // 上传视频
                        uploadFilePath = selectedPath;
                        uploadVideo();
                    } else {
                        String path = AppConfig.APP_DATA_DIR + "Cache/";
                        // Compression runs synchronously and writes into the cache folder under
                        // the source file name, which is why uploadFilePath is rebuilt from that
                        // same name.
                        compressImageToCache(selectedPath);
                        uploadFilePath = path
                                + selectedPath.substring(selectedPath
                                .lastIndexOf("/") + 1);
                        // If the compressed copy is missing, because storage was not mounted or
                        // compression failed and removed it, the original file is uploaded
                        // instead.
                        if (!new File(uploadFilePath).exists())
                            uploadFilePath = selectedPath;
                        uploadImage();
                    }
                } else {
                    // With no media attached the reply is posted at once behind the shared loading
                    // dialog.
                    loadingDialog.setMessage("正在发送，请稍候…");
                    loadingDialog.show();
                    postReply();
                }
                break;
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back closes an open compose panel first and only finishes the activity, with the slide-out
     * animation, when the panel is already hidden.
     */
    private void goBack() {
        hideKeyboard();
        if (replyLayout.getVisibility() == View.VISIBLE) {
            resetReplyState();
            replyLayout.setVisibility(View.GONE);
            replyPanelImage.setVisibility(View.GONE);
            messageInput.setText("");
            replyToId = null;
        } else {
            finish();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
    }

    /**
     * 收起键盘
     *
     * @return 没有可收起的键盘时为 true
     */
    final boolean hideKeyboard() {
        // Returns false only after asking the input method to hide; a missing focus, a missing
        // window token or any exception returns true.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this
                        .getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Binds each Live entry to a row, rebuilding its quoted-entry block on every bind; row
     * appearance depends on isLiveMode, liveType, the theme and the network state.
     */
    class LiveAdapter extends BaseAdapter {
        final LiveActivity liveActivity = LiveActivity.this;

        @Override
        public int getCount() {
            return liveList.size();
        }

        /**
         * getItem and getItemId return placeholders, so every caller must index liveList by
         * position rather than use the adapter.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            // Standard holder pattern: child views are looked up once per inflated row and reused
            // through the view tag on recycled rows.
            final ViewHolder holder;
            final Live live = liveList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(LiveActivity.this).inflate(
                        R.layout.item_live, parent, false);
                holder = new ViewHolder();
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.iv_head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.praiseImage = (ImageView) convertView
                        .findViewById(R.id.iv_praise);
                holder.goodText = (TextView) convertView
                        .findViewById(R.id.tv_good);
                holder.topText = (TextView) convertView.findViewById(R.id.tv_top);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.mediaLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_media);
                holder.pictureImage = (ImageView) convertView
                        .findViewById(R.id.iv_picture);
                holder.videoPlayImage = (ImageView) convertView
                        .findViewById(R.id.iv_play);
                holder.referLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_refer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The avatar URL is kept in the image view's tag so a recycled row showing the same
            // avatar is not reloaded.
            if (!live.getMember_avatar().equals(holder.headImage.getTag())) {
                imageLoader.displayImage(live
                        .getMember_avatar(), holder.headImage, QDApplication.avatarOptions);
                holder.headImage.setTag(live.getMember_avatar());
            }
            holder.nameText.setText(live.getMember_name());
            // Entries with editor equal to 1 get the highlight color, but only in live mode;
            // everything else follows the day or night title color.
            if (live.getEditor() == 1 && isLiveMode) {
                holder.nameText.setTextColor(getResources().getColor(
                        R.color.radio_button_selected_color));
            } else {
                if (TextUtils.equals(QDApplication.themeMode, "day")) {
                    holder.nameText.setTextColor(getResources().getColor(
                            R.color.news_title));
                } else {
                    holder.nameText.setTextColor(getResources().getColor(
                            R.color.night_theme_news_item_title_text_color));
                }
            }
            // A liveType of "1" in live mode shows the top control and hides the like count and
            // icon; in every other case the like controls are shown and the top control is hidden.
            if (TextUtils.equals(liveType, "1") && isLiveMode) {
                holder.topText.setVisibility(View.VISIBLE);
                holder.goodText.setVisibility(View.GONE);
                holder.praiseImage.setVisibility(View.GONE);
                holder.topText.setOnClickListener(new LiveTopClickListener(
                        this, live));
            } else {
                holder.goodText.setVisibility(View.VISIBLE);
                // mark_like of 0 shows the theme's empty like icon; any other value shows the
                // filled icon.
                if (live.getMark_like() == 0) {
                    if (TextUtils.equals(QDApplication.themeMode, "day")) {
                        holder.praiseImage.setImageResource(R.mipmap.praise_day);
                    } else {
                        holder.praiseImage
                                .setImageResource(R.mipmap.praise_night);
                    }
                } else {
                    holder.praiseImage.setImageResource(R.mipmap.praise_already);
                }
                holder.praiseImage.setVisibility(View.VISIBLE);
                holder.topText.setVisibility(View.GONE);
                holder.goodText.setText(live.getLike());
                // The count view is stored on the like icon's tag so the click listener can reach
                // the row's count view from the clicked icon.
                holder.praiseImage.setTag(holder.goodText);
                holder.praiseImage.setOnClickListener(new LiveLikeClickListener(
                        this, live));
            }
            holder.timeText.setText(live.getCreated_at());
            holder.contentText.setText(live.getContent());
            if (TextUtils.isEmpty(live.getImages())) {
                holder.mediaLayout.setVisibility(View.GONE);
            } else {
                holder.mediaLayout.setVisibility(View.VISIBLE);
                // The height is set on every bind because a recycled row may come from an entry
                // without media.
                holder.mediaLayout.getLayoutParams().height = itemImageHeight;
                if (TextUtils.equals(QDApplication.themeMode, "day")) {
                    // When not on Wi-Fi and isWutuEnabled is on, an empty URI is shown with the
                    // theme's options instead of the real image, and the tag is not updated.
                    if (!QDApplication.isWifiConnected
                            && new PrefUtil()
                            .isWutuEnabled(LiveActivity.this)) {
                        imageLoader.displayImage("",
                                holder.pictureImage, QDApplication.dayImageOptions);
                    } else if (!live.getImages().equals(
                            holder.pictureImage.getTag())) {
                        imageLoader.displayImage(live
                                        .getImages(), holder.pictureImage,
                                QDApplication.dayImageOptions);
                        holder.pictureImage.setTag(live.getImages());
                    }
                } else {
                    if (!QDApplication.isWifiConnected
                            && new PrefUtil()
                            .isWutuEnabled(LiveActivity.this)) {
                        imageLoader.displayImage("",
                                holder.pictureImage, QDApplication.nightImageOptions);
                    } else if (!live.getImages().equals(
                            holder.pictureImage.getTag())) {
                        imageLoader.displayImage(live
                                        .getImages(), holder.pictureImage,
                                QDApplication.nightImageOptions);
                        holder.pictureImage.setTag(live.getImages());
                    }
                }
                // A row with a video clears the picture's click listener and routes taps through
                // the play icon; a row without one hides the play icon and opens the image on tap.
                if (TextUtils.isEmpty(live.getVideo())) {
                    holder.videoPlayImage.setVisibility(View.GONE);
                    holder.pictureImage
                            .setOnClickListener(new LiveImageClickListener(
                                    this, live));
                } else {
                    holder.pictureImage.setOnClickListener(null);
                    holder.videoPlayImage.setVisibility(View.VISIBLE);
                    holder.videoPlayImage
                            .setOnClickListener(new LiveVideoClickListener(
                                    this, live));
                }
            }
            if (live.getIs_refer() == 0) {
                holder.referLayout.setVisibility(View.GONE);
            } else {
                // All child views are removed first because the layout may be reused from another
                // row; the quoted views are inflated afresh on each bind.
                holder.referLayout.removeAllViews();
                ArrayList<LiveRefer> refers = live.getRefer();
                holder.referLayout.setVisibility(View.VISIBLE);
                // Each quoted entry gets its own view with the same theme, network and video rules
                // as the main image, but without the tag check, so its image is reloaded on every
                // bind.
                for (int i = 0; i < refers.size(); i++) {
                    View item = LayoutInflater.from(LiveActivity.this).inflate(
                            R.layout.item_live_refer, null);
                    TextView referNameText = (TextView) item
                            .findViewById(R.id.tv_refer_name);
                    TextView referTimeText = (TextView) item
                            .findViewById(R.id.tv_refer_time);
                    TextView referContentText = (TextView) item
                            .findViewById(R.id.tv_refer_content);
                    RelativeLayout referMediaLayout = (RelativeLayout) item
                            .findViewById(R.id.rl_refer_media);
                    ImageView referPictureImage = (ImageView) item
                            .findViewById(R.id.iv_refer_picture);
                    ImageView referPlayImage = (ImageView) item
                            .findViewById(R.id.iv_refer_play);
                    LiveRefer refer = refers.get(i);
                    referNameText.setText(refer.getMember_name());
                    referTimeText.setText(refer.getCreated_at());
                    referContentText.setText(refer.getContent());
                    if (TextUtils.isEmpty(refer.getImages())) {
                        referMediaLayout.setVisibility(View.GONE);
                    } else {
                        referMediaLayout.setVisibility(View.VISIBLE);
                        referMediaLayout.getLayoutParams().height = referImageHeight;
                        if (TextUtils.equals(QDApplication.themeMode, "day")) {
                            if (!QDApplication.isWifiConnected
                                    && new PrefUtil()
                                    .isWutuEnabled(LiveActivity.this)) {
                                imageLoader.displayImage("",
                                        referPictureImage, QDApplication.dayImageOptions);
                            } else {
                                imageLoader.displayImage(refer.getImages(),
                                        referPictureImage, QDApplication.dayImageOptions);
                            }
                        } else {
                            if (!QDApplication.isWifiConnected
                                    && new PrefUtil()
                                    .isWutuEnabled(LiveActivity.this)) {
                                imageLoader.displayImage("",
                                        referPictureImage, QDApplication.nightImageOptions);
                            } else {
                                imageLoader.displayImage(refer.getImages(),
                                        referPictureImage, QDApplication.nightImageOptions);
                            }
                        }
                        if (TextUtils.isEmpty(refer.getVideo())) {
                            referPlayImage.setVisibility(View.GONE);
                            referPictureImage
                                    .setOnClickListener(new LiveReferImageClickListener(
                                            this, refer));
                        } else {
                            referPictureImage.setOnClickListener(null);
                            referPlayImage.setVisibility(View.VISIBLE);
                            referPlayImage
                                    .setOnClickListener(new LiveReferVideoClickListener(
                                            this, refer));
                        }
                    }
                    /* 展开/收起 */
                    if (live.isHide()) {
                        // In the collapsed state the first two quoted entries stay visible; the
                        // third is added hidden and followed by an expand view, and the rest are
                        // added hidden. With five quoted entries the layout holds 0 and 1 visible,
                        // 2 hidden, the expand view, then 3 and 4 hidden; two or fewer entries
                        // never get an expand view.
                        if (i == 2) {
                            item.setVisibility(View.GONE);
                            holder.referLayout.addView(item);
                            View expand = LayoutInflater.from(LiveActivity.this)
                                    .inflate(R.layout.item_live_refer_more, null);
                            // The expand view carries the row's quoted layout in its tag so its
                            // listener can reach the hidden children.
                            expand.setTag(holder.referLayout);
                            expand.setOnClickListener(new LiveExpandClickListener(
                                    this, live));
                            holder.referLayout.addView(expand);
                        } else if (i > 2) {
                            item.setVisibility(View.GONE);
                            holder.referLayout.addView(item);
                        } else {
                            holder.referLayout.addView(item);
                        }
                    } else {
                        holder.referLayout.addView(item);
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView headImage;
            TextView nameText;
            ImageView praiseImage;
            TextView goodText;
            TextView topText;
            TextView timeText;
            TextView contentText;
            RelativeLayout mediaLayout;
            ImageView pictureImage;
            ImageView videoPlayImage;
            LinearLayout referLayout;
        }

    }

    /**
     * 根据当前模式显示标题卡样式
     */
    private void updateTabStyle() {
        // Highlights the active tab with the selected color at 18.5 sp and greys the other at 17
        // sp; the reply button reads as a live post only in live mode with liveType "1".
        if (isLiveMode) {
            liveTab.setTextColor(getResources().getColor(
                    R.color.radio_button_selected_color));
            liveTab.setTextSize(18.5f);
            chatTab.setTextSize(17);
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                chatTab.setTextColor(getResources().getColor(
                        R.color.news_memo));
            } else {
                chatTab.setTextColor(getResources().getColor(
                        R.color.night_theme_news_item_memo_text_color));
            }
            if (TextUtils.equals(liveType, "1")) {
                replyButton.setText("我来直播");
            } else {
                replyButton.setText("写评论");
            }
        } else {
            chatTab.setTextColor(getResources().getColor(
                    R.color.radio_button_selected_color));
            chatTab.setTextSize(18.5f);
            liveTab.setTextSize(17);
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                liveTab.setTextColor(getResources().getColor(
                        R.color.news_memo));
            } else {
                liveTab.setTextColor(getResources().getColor(
                        R.color.night_theme_news_item_memo_text_color));
            }
            replyButton.setText("写评论");
        }
    }

    /**
     * Pull-to-refresh blocks paging, reloads from the top and removes the paging footer if it is
     * still attached.
     */
    @Override
    public void onRefresh() {
        canLoadMore = false;
        refreshContent();
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
            footerProgress.stopSpinning();
        }
    }

    /**
     * Paging starts only when allowed and at least 20 entries are loaded, so a first page of 19 or
     * fewer never asks for more.
     */
    public void loadMore() {
        if (canLoadMore && liveList != null && liveList.size() > 19) {
            canLoadMore = false;
            loadMoreContent();
            // The footer is added only once; with 20 entries the list is asked to select position
            // 21, past the footer's index of 20, to bring the footer into view.
            if (listView.getFooterViewsCount() == 0) {
                footerProgress.startSpinning();
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText("正在加载...");
                listView.addFooterView(footerView, null, false);
                listView.setSelection(liveList.size() + 1);
            }
        }
    }

    /**
     * 重新加载
     */
    final void refreshContent() {
        // The refresh spinner is turned on and the list jumps to the top before the request; the
        // mode decides the type and no update_at is sent, so the first page is requested.
        refreshLayout.setRefreshing(true);
        listView.setSelection(0);
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("bid", liveId));
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = "";
        }
        requestParams.add(new BasicNameValuePair("token", token));
        requestParams
                .add(new BasicNameValuePair("type", isLiveMode ? "1" : "2"));
        requestParams.add(new BasicNameValuePair("v", "2.0"));
        HttpRequests.postFormIfConnected(this, 0, new Handler(
                        new LiveRefreshCallback(this)),
                "http://live.portal.example/api.php/broadcast/content",
                requestParams, null);
    }

    /**
     * Same request as refreshContent plus "update_at" from updateTime, with its result going to
     * LoadMoreHandler instead of the refresh callback.
     */
    private void loadMoreContent() {
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("bid", liveId));
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = "";
        }
        requestParams.add(new BasicNameValuePair("token", token));
        requestParams
                .add(new BasicNameValuePair("type", isLiveMode ? "1" : "2"));
        requestParams.add(new BasicNameValuePair("update_at", updateTime));
        requestParams.add(new BasicNameValuePair("v", "2.0"));
        HttpRequests.postFormIfConnected(this, 0, new Handler(
                        new LoadMoreHandler(this)),
                "http://live.portal.example/api.php/broadcast/content",
                requestParams, null);
    }

    /**
     * Tapping an entry opens the compose panel as a reply to that entry: it hides the media row
     * and stores the entry's lid in replyToId for postReply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isLiveMode) {
            titleText.setText("评论此内容");
        } else {
            titleText.setText("评论" + liveList.get(position).getMember_name());
        }
        replyPanelImage.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.VISIBLE);
        addMediaLayout.setVisibility(View.GONE);
        replyToId = liveList.get(position).getLid();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the send button color reacts to input; whitespace-only text counts as empty because it
     * is trimmed, and the button stays clickable either way.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = String.valueOf(s).trim();
        if (TextUtils.isEmpty(content)) {
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                sendButton.setTextColor(getResources().getColor(
                        R.color.news_memo));
            } else {
                sendButton.setTextColor(getResources().getColor(
                        R.color.night_theme_news_item_memo_text_color));
            }
        } else {
            sendButton.setTextColor(getResources().getColor(
                    R.color.radio_button_selected_color));
        }
    }

    /**
     * Copies the entry's text as plain text; returning true consumes the long press so onItemClick
     * does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, liveList.get(position).getContent());
        manager.setPrimaryClip(clipData);
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Long-pressing the add-media image with something selected asks to remove it, showing the
     * path in the prompt; DeleteMediaListener handles the answer.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.iv_one) {
            if (!TextUtils.isEmpty(selectedPath)) {
                confirmDialog
                        .showPrompt(
                                "",
                                "确定移除此"
                                        + ((TextUtils
                                        .equals(
                                                selectedPath
                                                        .substring(selectedPath
                                                                .lastIndexOf(".") + 1),
                                                "mp4") ? "视频" : "照片"))
                                        + "吗？", selectedPath, "移除", "取消");
                confirmDialog.setListener(new DeleteMediaListener(this));
                confirmDialog.show();
            }
        }
        return false;
    }

    /**
     * 拍照
     */
    final void startImageCapture() {
        // A new timestamped file is created each time, and captureFile must be set before the
        // camera starts because onActivityResult reads it.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        captureFile = new File(AppConfig.APP_DATA_DIR
                + System.currentTimeMillis() + ".jpg");
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(captureFile));
        startActivityForResult(captureIntent, requestCapture);
    }

    /**
     * 相册选取照片
     */
    final void pickImage() {
        // The picked item is checked for an image extension in onActivityResult, not here.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, requestPickImage);
    }

    /**
     * 录制新视频
     */
    final void startVideoCapture() {
        // Same pattern as startImageCapture with an .mp4 file and a size limit of 100 × 1024 ×
        // 1024 = 104,857,600 bytes.
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        captureFile = new File(AppConfig.APP_DATA_DIR
                + System.currentTimeMillis() + ".mp4");
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(captureFile));
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100L * 1024 * 1024);
        startActivityForResult(captureIntent, requestCaptureVideo);
    }

    /**
     * 相册选取现有视频
     */
    final void pickVideo() {
        // Only lowercase .mp4 results are accepted later in onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("video/*");
        startActivityForResult(pickIntent, requestPickVideo);
    }

    /**
     * Shared by the media and share popups; either dismissal hides the arrow image.
     */
    @Override
    public void onDismiss() {
        popupArrowImage.setVisibility(View.GONE);
    }

    /**
     * Every result first goes to ShareHelper whatever the request code, and only successful
     * results for the four media request codes reach the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandler.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCapture:
                    showSelectedMedia(captureFile.getPath());
                    break;
                case requestPickImage:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // The path comes from the media store DATA column; a missing column or
                        // null value becomes "", whose extension is "", so the error toast is
                        // shown.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(originalUri,
                                proj, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int column_index = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            String pickedPath = column_index < 0 ? null : cursor
                                    .getString(column_index);
                            if (pickedPath == null) {
                                pickedPath = "";
                            }
                            // Extensions are matched case-sensitively: "photo.jpg" is accepted
                            // while "photo.JPG" is rejected.
                            switch (pickedPath.substring(
                                    pickedPath.lastIndexOf(".") + 1)) {
                                case "jpg":
                                    showSelectedMedia(pickedPath);
                                    break;
                                case "png":
                                    showSelectedMedia(pickedPath);
                                    break;
                                case "jpeg":
                                    showSelectedMedia(pickedPath);
                                    break;
                                default:
                                    Toast.makeText(LiveActivity.this, "请选择图片文件",
                                            Toast.LENGTH_SHORT).show();
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    break;
                case requestCaptureVideo:
                    showSelectedMedia(captureFile.getPath());
                    break;
                case requestPickVideo:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // The image DATA constant names the same media column as the video one, so
                        // it reads the file path for a picked video too.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(originalUri,
                                proj, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int column_index = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            String pickedPath = column_index < 0 ? null : cursor
                                    .getString(column_index);
                            if (pickedPath != null && TextUtils.equals(pickedPath
                                    .substring(pickedPath.lastIndexOf(".") + 1), "mp4")) {
                                showSelectedMedia(pickedPath);
                            } else {
                                Toast.makeText(LiveActivity.this, "请选择MP4视频文件",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示所选图片
     *
     * @param path 图片/视频的存储路径
     */
    private void showSelectedMedia(String path) {
        // Shows the file in the add-media image, rotates it by its EXIF orientation, hides the
        // hint and records the path that the send button and onLongClick test.
        imageLoader.displayImage("file:///" + path, addMediaImage,
                QDApplication.pictureImageOptions, new ImageLoadCallback(LiveActivity.this));
        addMediaImage.setRotation(ImageUtils.getExifRotation(path));
        hintText.setVisibility(View.GONE);
        selectedPath = path;
    }

    /**
     * 缓存当前图片于压缩过的状态
     *
     * @param path 图片的实际存储路径
     */
    private void compressImageToCache(String path) {
        // Does nothing when external storage is not mounted, so the caller then falls back to the
        // original file.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                String filePath = AppConfig.APP_DATA_DIR + "Cache";
                File pathFile = new File(filePath);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                File pictureFile = new File(filePath + "/"
                        + path.substring(path.lastIndexOf("/") + 1));
                if (!pictureFile.exists()) {
                    pictureFile.createNewFile();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 只解码边沿
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth >= 1000 || options.outHeight >= 1000) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                FileOutputStream fileOutputStream = new FileOutputStream(
                        pictureFile);
                try {
                    // The output is JPEG at quality 50; a failed compress, or a file that cannot
                    // be decoded, lands in the catch block.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)) {
                        throw new IOException("compress");
                    }
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes the partial cache file so the existence check in onClick falls back to
                // the original image.
                new File(AppConfig.APP_DATA_DIR + "Cache/"
                        + path.substring(path.lastIndexOf("/") + 1)).delete();
            }
        }
    }

    /**
     * 上传压缩后缓存的图片
     */
    private void uploadImage() {
        // Clears earlier results first so postReply does not send an image left over from a
        // previous attempt; the result goes to uploadHandler.
        uploadedImages.clear();
        HttpRequests
                .uploadFile(
                        0,
                        uploadHandler,
                        "http://pic.portal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand",
                        uploadFilePath, null);
    }

    /**
     * 上传选取的视频
     */
    private void uploadVideo() {
        // Resets all upload results before this attempt, then writes a cover image from the video
        // file and uploads both together.
        uploadedImages.clear();
        uploadedVideoUrl = "";
        uploadedImageUrl = "";
        // The video file is decoded through the image loader, and the bitmap is written at JPEG
        // quality 100 to a timestamped file in the cache folder.
        Bitmap bitmap = imageLoader.loadImageSync("file:///" + uploadFilePath);
        String filePath = AppConfig.APP_DATA_DIR + "Cache/";
        filePath = filePath + System.currentTimeMillis() + ".jpg";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                String pathString = AppConfig.APP_DATA_DIR + "Cache";
                File pathFile = new File(pathString);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                File pictureFile = new File(filePath);
                if (!pictureFile.exists()) {
                    pictureFile.createNewFile();
                }
                // A failure writing the cover is only logged, and the upload still goes ahead with
                // that cover path.
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(pictureFile));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Fixed form fields sent with every video upload, together with the video path,
                // the progress dialog and the cover path; videoUploadHandler receives the result.
                HashMap<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("username", "视频");
                extraParams.put("title", "视频");
                extraParams.put("node", "121");
                extraParams.put("content", "视频");
                HttpRequests
                        .uploadFileWithDialog(
                                0,
                                videoUploadHandler,
                                "http://video.portal.example:8080/scanServer/service/cms.Interface.HtmlServlet",
                                uploadFilePath, extraParams, uploadDialog,
                                filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送互动
     */
    final void postReply() {
        // Builds the post from the current state: the type follows the mode for a new post and is
        // forced to "2" with "refer_id" for a reply; images and video fields are added only when
        // uploads produced them.
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("bid", liveId));
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "login", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = "";
        }
        requestParams.add(new BasicNameValuePair("token", token));
        // post is always "0" and v is always "2.0" in this request.
        requestParams.add(new BasicNameValuePair("post", "0"));
        if (TextUtils.isEmpty(replyToId)) {
            requestParams.add(new BasicNameValuePair("type", isLiveMode ? "1"
                    : "2"));
        } else {
            requestParams.add(new BasicNameValuePair("type", "2"));
            requestParams.add(new BasicNameValuePair("refer_id", replyToId));
        }
        requestParams.add(new BasicNameValuePair("content", messageInput
                .getText().toString()));
        // Only the first uploaded image URL is sent even if the list holds more.
        if (!uploadedImages.isEmpty()) {
            requestParams.add(new BasicNameValuePair("images", uploadedImages
                    .get(0)));
        }
        if (!TextUtils.isEmpty(uploadedVideoUrl)) {
            requestParams.add(new BasicNameValuePair("images", uploadedImageUrl));
            requestParams.add(new BasicNameValuePair("video", uploadedVideoUrl));
        }
        requestParams.add(new BasicNameValuePair("v", "2.0"));
        HttpRequests.postFormIfConnected(this, 0, new Handler(
                        new PostReplyHandler(this)),
                "http://live.portal.example/api.php/broadcast/post",
                requestParams, null);
    }

    /**
     * 重置互动相关变量
     */
    final void resetReplyState() {
        // Restores the add-media placeholder and clears every media and upload field, putting
        // mediaType and uploadState back to the values the send button sets.
        addMediaImage.setImageResource(R.mipmap.baoliao_addpic);
        hintText.setVisibility(View.VISIBLE);
        mediaType = 1;
        uploadState = 0;
        selectedPath = "";
        uploadedImages.clear();
        uploadedImageUrl = "";
        uploadedVideoUrl = "";
    }
}
