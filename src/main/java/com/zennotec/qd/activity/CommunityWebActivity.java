/*
 * Shows one forum topic as a locally built HTML page in an embedded WebView and lets the user post
 * a reply with up to six pictures. onCreate wires the views, reads the topic ContentValues from
 * the "data" extra and requests the first page. buildPostHtml and saveHtmlToFile turn topic data
 * into a file the WebView can load. On send, picked pictures are compressed and uploaded through
 * uploadHandler, or submitReply posts a signed form at once. imagePaths, selectedSlot and the six
 * picture views share one slot order, and pinch gestures rewrite contentHtml with a new font class
 * and reload it.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.ImageUtils;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.util.Sha1Util;
import com.zennotec.qd.view.DownloadProgressDialog;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.PictureChoosePopup;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 话题详情
 */

public class CommunityWebActivity extends SwipeBackActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {
    RelativeLayout loadingLayout;
    ProgressWheel loadingWheel;
    private RelativeLayout commentLayout;
    private TextView commentCount;
    private CheckBox favoriteCheck;
    private ImageView shareButton;
    TextView titleText;
    private TextView hintText;
    private TextView commentButton;
    WebView webView;
    ImageView maskView;
    /**
     * Empty means a plain reply. The tv_pinglun button clears it, and submitReply puts any
     * non-empty value in brackets inside the subject.
     */
    String replyTitle;    // 回复帖
    RelativeLayout commentPanel;
    EditText messageInput;
    private TextView cancelButton;
    private TextView sendButton;

    private ImageView operateButton;    // 顶条操作
    private ImageView picOne;
    private ImageView picTwo;
    private ImageView picThree;
    private ImageView picFour;
    private ImageView picFive;
    private ImageView picSix;

    LoadingDialog loadingDialog;
    PromptDialog confirmDialog;
    HorizontalScrollView picScroll;
    /**
     * One upload path per counted picture: the compressed copy in the cache folder, or the
     * original path when that copy has zero length.
     */
    String[] cachePaths;
    /**
     * 1-based slot, from 1 to 6, that the next camera or album result fills in setPicture. Slot
     * clicks set it, and resetPictures returns it to 1.
     */
    int selectedSlot;
    /**
     * Number of pictures in the current send, counted in onClick before uploadImages runs.
     */
    int uploadTotal;
    int uploadIndex;
    /**
     * Image addresses collected for the reply body. submitReply wraps each one in [img]…[/img]. It
     * is cleared before every upload run and before a text-only send, so old tags cannot leak into
     * a new reply.
     */
    List<String> uploadedUrls = new ArrayList<String>();

    /**
     * Markup for one reply floor. buildPostHtml fills {{reply}} first and the other placeholders
     * after it. String.replace swaps every occurrence, so both {{author}} spots get the same
     * value.
     */
    String postTemplate = "<div class=\"main_list\"><div class=\"main_top\"><div class=\"main_topLeft\"><img src=\"\t{{face}}\" alt=\"\"><span class=\"main_name\">{{author}}</span><span class=\"grade\">{{gradename}}</span></div><span class=\"main_topRight\">{{floor}}</span></div><div class=\"main_body\">{{reply}}<div class=\"mian_p\">{{description}}</div><div class=\"\tmain_foot clearfix\"><span class=\"fl\"> {{create_dt}}</span><span class=\"\treply fr\"><i class=\"\ticon reply_icon\"></i><a  style=\"color:#999;\" href=\"/reply/\t{{author}}\">回复</a></span></div></div></div>";
    /**
     * Quote line placed into {{reply}} when a reply carries a name other than a bare reply prefix.
     */
    String commentTemplate = "<p class=\"main_name mt10\">{{comment.name}}</p>";

    /**
     * The "login" preferences, read for "username" and "psw" when the user sends.
     */
    private SharedPreferences loginPrefs;
    ShareHelper photoHelper = null;
    /**
     * Picked picture paths in slot order: index i belongs to slot i + 1. setPicture and
     * removeImageAt keep the list in step with the visible picture views.
     */
    private List<String> imagePaths = new ArrayList<String>();
    DownloadProgressDialog progressDialog;

    /**
     * Output file for a camera capture. It is saved in onSaveInstanceState and restored in
     * onCreate, so a result that arrives after the activity is rebuilt still finds its path.
     */
    private File cameraFile;
    private final int addPhotoIndex = 0;
    private final int takePhotoIndex = 1;
    /**
     * Labels passed to photoPopup each time a picture slot is tapped.
     */
    private String[] photoMenuItems = { "添加图片", "拍照", "相册选取", "取消" };

    ImageView popupMask;
    PictureChoosePopup photoPopup;
    SharePopupWindow sharePopup;
    private final int selectAlbumIndex = 0;
    private final int cancelIndex = 1;
    /**
     * Topic record from the intent's "data" extra. onCreate dereferences it at once, so the extra
     * must be present.
     */
    ContentValues topic;
    /**
     * First post of the topic. buildPostHtml reads it before anything else, so it must be set
     * before that method runs.
     */
    ContentValues topPost;
    /**
     * Reply page number. loadTopicInfo resets it to 1, and JsBridge.onScrollToBottom asks for the
     * page after it.
     */
    int page = 1;
    /**
     * HTML currently shown. Pinch zoom swaps the font class inside it, rewrites the file and
     * reloads it. Pinches are ignored while it is empty.
     */
    String contentHtml;

    protected ImageLoader imageLoader;    // 图片加载

    /**
     * Font key s, m or l. applyFontSize keeps it paired with fontCssClass: s with m-sm, m with
     * m-no, l with m-big.
     */
    private String fontSize = "m";
    private String fontCssClass = "m-no";
    /**
     * Handler on the main thread. JsBridge methods post their UI work here because JavaScript
     * interface calls arrive off the UI thread in the platform WebView.
     */
    Handler mainHandler = new Handler();

    // 发帖上传处理
    Handler uploadHandler =  new CommunityWebUploadHandler(this);

    // 选择图片弹出菜单点击监听
    private View.OnClickListener photoMenuListener = new CommunityWebMenuClickListener(this);

    // 双指缩放手势监听
    private static final int MODE_ZOOM = 1;
    private PointF touchStart = new PointF();
    private int touchMode = 0;
    /**
     * Distance between the two fingers when the second one went down. Move events compare against
     * it.
     */
    private float touchStartDist = 0f;

    // 分享事件监听
    private View.OnClickListener deleteListener = new CommunityWebShareClickListener(this);

    boolean loadPending;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // The saved camera path is restored before anything else, so onActivityResult after a
        // rebuild can still use it.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null)
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        setContentView(R.layout.activity_community_web);

        photoHelper = new ShareHelper(this);
        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

        SharedPreferences settingsPrefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // An unknown stored value maps to level 2 in fontSizeIndex. Calling applyFontSize here
        // keeps fontCssClass in step with the stored key before any page is built.
        fontSize = settingsPrefs.getString("currentFontSize", "m");
        applyFontSize(fontSizeIndex(fontSize));

        imageLoader = ImageLoader.getInstance();

        loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
        loadingWheel = (ProgressWheel) findViewById(R.id.pw_loading);
        webView = (WebView) findViewById(R.id.webView);
        commentButton = (TextView) findViewById(R.id.tv_pinglun);
        maskView = (ImageView) findViewById(R.id.iv_zz_barcode);
        commentLayout = (RelativeLayout)findViewById(R.id.rl_cmn);
        commentCount = (TextView) findViewById(R.id.tv_cmn);
        favoriteCheck = (CheckBox)findViewById(R.id.cb_shoucang);
        shareButton = (ImageView)findViewById(R.id.iv_fenxiang);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        commentPanel = (RelativeLayout) findViewById(R.id.rl_item2);
        messageInput = (EditText) findViewById(R.id.et_message);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        cancelButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);

        picScroll = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        picOne = (ImageView) findViewById(R.id.iv_one);
        picTwo = (ImageView) findViewById(R.id.iv_two);
        picThree = (ImageView) findViewById(R.id.iv_three);
        picFour = (ImageView) findViewById(R.id.iv_four);
        picFive = (ImageView) findViewById(R.id.iv_five);
        picSix = (ImageView) findViewById(R.id.iv_six);

        hintText = (TextView) findViewById(R.id.tv_hint);
        selectedSlot = 1;
        operateButton = (ImageView) findViewById(R.id.iv_caozuo);

        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        confirmDialog = new PromptDialog(this, R.style.dialog_normal);
        // Not cancelable, so removing a picture is settled only through the dialog's buttons.
        confirmDialog.setCancelable(false);
        photoPopup = new PictureChoosePopup(this, photoMenuListener);
        sharePopup = new SharePopupWindow(this, deleteListener);

        popupMask = (ImageView) findViewById(R.id.iv_zz_barcode_1);
        picOne.setOnClickListener(this);
        picTwo.setOnClickListener(this);
        picThree.setOnClickListener(this);
        picFour.setOnClickListener(this);
        picFive.setOnClickListener(this);
        picSix.setOnClickListener(this);

        picOne.setOnLongClickListener(this);
        picTwo.setOnLongClickListener(this);
        picThree.setOnLongClickListener(this);
        picFour.setOnLongClickListener(this);
        picFive.setOnLongClickListener(this);
        picSix.setOnLongClickListener(this);

        operateButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        messageInput.addTextChangedListener(this);
        photoPopup.setOnDismissListener(this);
        sharePopup.setOnDismissListener(this);

        // Transparent background, so the layout behind the page shows while content loads.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new CommunityWebViewClient(this));
        webView.setWebChromeClient(new CommunityWebChromeClient(this));
        webView.setOnTouchListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the "demo" bridge and for the javascript:locationtalk() call
        // in onClick. Caching is off, so each load is fetched again.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Page scripts reach JsBridge as window.demo, for example demo.onScrollToBottom() for the
        // next reply page.
        webView.addJavascriptInterface(new JsBridge(), "demo");
        Intent intent = getIntent();
        Boolean isPush = intent.getBooleanExtra("ispush",false);

        // When the activity is opened from a push, swipe-back is turned off and handleBack decides
        // where the user lands.
        if(isPush){
            swipeBackLayout.setEnableGesture(false);
        }
        topic = intent.getParcelableExtra("data");
        // The saved state is applied before the listener is attached. Otherwise setChecked(true)
        // would fire onCheckedChanged and insert a duplicate favorite row.
        List<ContentValues> favorites = DatabaseManager.getInstance(this).queryByColumn("favorite", "topic_id", topic.getAsString("topic_id"));
        favoriteCheck.setChecked(favorites.size() > 0);
        favoriteCheck.setOnCheckedChangeListener(this);

        loadTopicInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoHelper sees every result first, including request codes this activity does not
        // handle.
        photoHelper.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request codes 0 and 1 match openCamera and openAlbum. The captured picture is
                // already in cameraFile, so no intent data is needed.
                case 0:    // 拍照
                    setPicture(cameraFile.getPath());
                    break;
                case 1:    // 相册选取
                    // An album pick can return without data. In that case nothing is added.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String path = ImageUtils.getFilePathFromUri(this, selectedImage);
                        setPicture(path);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void loadTopicInfo() {
        // Resets paging so a reload starts from the first reply page. Request code 0 and
        // TopicLoadHandler receive the response.
        page = 1;
        String subUrl = "http://club.newsportal.example/imobile/2017/topicInfo.php?topic_id=" + topic.getAsString("topic_id") + "&board_id=" + topic.getAsString("board_id") + "&page=1";
        HttpRequests.get(this, 0, new TopicLoadHandler(this), subUrl);
    }

    /**
     * Fills the asset template with the topic and its first post, then appends one postTemplate
     * block per reply. It also updates the reply counter view: a reply_num of "0" hides it.
     */
    String buildPostHtml(ContentValues thread, List<ContentValues> posts) {
        if (TextUtils.equals(topPost.getAsString("reply_num"), "0")) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setText(topPost.getAsString("reply_num"));
        }

        String newsTemplate = loadTemplate();

        // 构建内容：热贴详情
        String postsTemplate = newsTemplate.replace("{{title}}", TextUtils.htmlEncode(thread.getAsString("title")))
                .replace("{{face}}", TextUtils.htmlEncode(topPost.getAsString("face")))
                .replace("{{author}}", TextUtils.htmlEncode(topPost.getAsString("author")))
                .replace("{{gradename}}", TextUtils.htmlEncode(topPost.getAsString("gradename")))
                .replace("{{time}}", TextUtils.htmlEncode(topPost.getAsString("time")))
                .replace("{{click_num}}", TextUtils.htmlEncode(topPost.getAsString("click_num")))
                .replace("{{reply_num}}", TextUtils.htmlEncode(topPost.getAsString("reply_num")))
                .replace("{{description}}", topPost.getAsString("description"))
                .replace("{{board_id}}", TextUtils.htmlEncode(topPost.getAsString("board_id")))
                .replace("{{board_name}}", TextUtils.htmlEncode(topPost.getAsString("board_name")))
                .replace("{{board_name}}", TextUtils.htmlEncode(topPost.getAsString("board_name")));

        // 循环生成：跟贴内容
        if (posts != null) {
            String postChars = "";
            String postss = "";
            for (int i = 0; i < posts.size(); i++) {
                ContentValues post = posts.get(i);
                String name = post.getAsString("name");
                // A name equal to "回复：" or "回复:" by itself counts as no quote. A name such as
                // "回复：【abc】" produces a commentTemplate line inside {{reply}}.
                if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, "回复：") && !TextUtils.equals(name, "回复:")) {
                    postChars = postTemplate.replace("{{reply}}", commentTemplate.replace("{{comment.name}}", TextUtils.htmlEncode(name)));
                } else {
                    postChars = postTemplate.replace("{{reply}}", "");
                }
                postChars = postChars.replace("{{face}}", TextUtils.htmlEncode(post.getAsString("face")))
                        .replace("{{author}}", TextUtils.htmlEncode(post.getAsString("author")))
                        .replace("{{gradename}}", TextUtils.htmlEncode(post.getAsString("gradename")))
                        .replace("{{floor}}", TextUtils.htmlEncode(post.getAsString("floor") + "楼"))
                        .replace("{{description}}", post.getAsString("description"))
                        .replace("{{create_dt}}", TextUtils.htmlEncode(post.getAsString("create_dt")))
                        .replace("{{author}}", TextUtils.htmlEncode(post.getAsString("author")));
                postss += postChars;
            }
            // All reply blocks are joined in list order into {{posts}}. A null list leaves the
            // placeholder empty.
            postsTemplate = postsTemplate.replace("{{posts}}", postss);
        } else {
            postsTemplate = postsTemplate.replace("{{posts}}", "");
        }
        return postsTemplate;
    }

    // 将内容写入本地文件
    String saveHtmlToFile(String content) {
        // Overwrites the app-private club_content.html on every call, using the platform default
        // charset. It returns the absolute path, or null if writing failed.
        String htmlPath = null;
        byte[] data = content.getBytes();
        try {
            FileOutputStream fout = openFileOutput("club_content.html", MODE_PRIVATE);
            fout.write(data);
            fout.flush();
            fout.close();
            htmlPath = getFilesDir() + File.separator + "club_content.html";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return htmlPath;
    }

    // 构建热贴详情Url
    String buildAnnounceUrl(String tid, String bid) {
        // With tid "12" and bid "3", the page name is showAnnounce_12_3_1_0.htm on the club host.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("http://club.newsportal.example/showAnnounce_" + tid + "_" + bid + "_1_0.htm");
        return strBuf.toString();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.rl_cmn:
                // Runs the page's locationtalk script. The page itself decides what that does.
                webView.loadUrl("javascript:locationtalk()");
                break;
            case R.id.iv_fenxiang:
                // Sharing needs a connection. The popup gets a single cancel label and shows the
                // mask view behind it.
                if(NetworkUtil.isNetConnected(this)){
                    sharePopup.updateContent(new String[]{"取消"});
                    sharePopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
                    maskView.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(this,"请稍后重试…", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_pinglun: // 跟贴
                // Opens the reply panel for a reply to the whole topic. The empty replyTitle makes
                // submitReply use the plain subject.
                titleText.setText("写跟帖");
                maskView.setVisibility(View.VISIBLE);
                commentPanel.setVisibility(View.VISIBLE);
                replyTitle = "";
                break;
            case R.id.tv_cancle: // 取消发帖
                // Discards the draft. The keyboard is hidden, the pictures are reset, and the text
                // and hint are cleared.
                hideKeyboard();
                resetPictures();
                commentPanel.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                messageInput.setText("");
                messageInput.setHint("");
                break;
            case R.id.iv_caozuo:    // 顶部操作
                if (NetworkUtil.isNetConnected(this)) {
                    sharePopup.updateContent(new String[] { "取消" });
                    sharePopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM, 0, 25);
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this,"请稍后重试…", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_send:
                // Empty text stops the send. Whitespace-only text passes this check.
                if (!checkContentNotEmpty()) break;

                String username = loginPrefs.getString("username", ""); //获取用户名
                // With no stored username, the login screen opens and nothing is sent.
                if (TextUtils.isEmpty(username)) {
                    Intent loginIntent = new Intent(this, LoginActivity.class); //启动登陆
                    ActivityLauncher.startActivity(this, loginIntent);
                } else {
                    String psw = loginPrefs.getString("psw", "");
                    // With a username but no stored password, a toast is shown and the send stops.
                    if (TextUtils.isEmpty(psw) || psw.length() < 1) {
                        Toast.makeText(this, getString(R.string.fatie_toast), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Counts the non-empty paths. This count sets the progress dialog total,
                    // uploadTotal and the size of cachePaths.
                    int count = 0;
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (!TextUtils.isEmpty(imagePaths.get(i))) {
                            count++;
                        }
                    }

                    if (count != 0) {
                        progressDialog = new DownloadProgressDialog(this, R.style.dialog_normal);
                        progressDialog.updateProgress(1, 0);
                        progressDialog.updateTheme(String.valueOf(count));
                        progressDialog.show();
                        uploadTotal = count;
                        uploadIndex = 0;
                        String cacheStr = AppConfig.APP_DATA_DIR + "Cache/";
                        cachePaths = new String[count];
                        // Each picture gets a compressed copy named after its last path segment.
                        // For example, /x/DCIM/a.jpg becomes APP_DATA_DIR + "Cache/a.jpg". A
                        // missing or empty copy has length 0, so the original path is uploaded
                        // instead.
                        for (int i = 0; i < count; i++) {
                            cacheImage(imagePaths.get(i));
                            cachePaths[i] = cacheStr + imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1);
                            if (new File(cachePaths[i]).length() == 0)
                                cachePaths[i] = imagePaths.get(i);
                        }
                        uploadImages();
                    } else {
                        // Text-only send: a non-cancelable wait dialog is shown and submitReply
                        // runs at once with an emptied uploadedUrls.
                        loadingDialog.setCancelable(false);
                        loadingDialog.setMessage("正在发送，请稍候…");
                        loadingDialog.show();
                        uploadedUrls.clear();
                        submitReply();
                    }
                }
                break;
            case R.id.iv_one:
                hideKeyboard();
                // Records which slot the popup choice should fill. Hiding the keyboard first keeps
                // it from covering the popup.
                selectedSlot = 1;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_two:
                hideKeyboard();
                selectedSlot = 2;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_three:
                hideKeyboard();
                selectedSlot = 3;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_four:
                hideKeyboard();
                selectedSlot = 4;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_five:
                hideKeyboard();
                selectedSlot = 5;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_six:
                hideKeyboard();
                selectedSlot = 6;
                photoPopup.setItemTexts(photoMenuItems);
                photoPopup.showAtLocation((View) this.findViewById(R.id.rl_communityweb), Gravity.BOTTOM, 0, 25);
                popupMask.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 点击发送按钮触发
    final void submitReply() {
        // Signs the form with a millisecond timestamp, a nonce from 0 to 999999999 and a fixed
        // key. The smaller number comes first. For example, time "5000" and nonce "42" hash "42" +
        // "5000" + key with SHA-1. With a current clock the time exceeds every nonce, so the nonce
        // goes first.
        String time = String.valueOf(System.currentTimeMillis());
        String r = String.valueOf(new Random().nextInt(1000000000));

        // 签名：较小值在前，再拼接密钥
        String[] str = new String[3];
        if (Long.parseLong(time) > Integer.parseInt(r)) {
            str[0] = r;
            str[1] = time;
            str[2] = "CLUB_POST_SECRET_PLACEHOLDER";
        } else {
            str[0] = time;
            str[1] = r;
            str[2] = "CLUB_POST_SECRET_PLACEHOLDER";
        }
        String v = Sha1Util.sha1(str[0] + str[1] + str[2]);

        String boardId = topic.getAsString("board_id");
        String topicId = topic.getAsString("topic_id");
        String imageUrls = "";
        // Appends one [img]…[/img] tag per uploaded address, in upload order, after the typed
        // text.
        Iterator it = uploadedUrls.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
            imageUrls += "[img]" + value + "[/img]";
        }

        List<NameValuePair> data = new ArrayList<NameValuePair>();
        // The subject is "回复：" alone, or followed by the reply title in 【】 when replyTitle is
        // non-empty.
        data.add(new BasicNameValuePair("subject", TextUtils.isEmpty(replyTitle) ? "回复：" : "回复：" + "【" + replyTitle + "】"));
        data.add(new BasicNameValuePair("body", messageInput.getText().toString() + imageUrls));
        data.add(new BasicNameValuePair("board_id", boardId));
        data.add(new BasicNameValuePair("frommobileclient", "1"));
        data.add(new BasicNameValuePair("do", "reply"));
        data.add(new BasicNameValuePair("signature", v));
        data.add(new BasicNameValuePair("timestamp", time));
        data.add(new BasicNameValuePair("nonce", r));
        data.add(new BasicNameValuePair("topic_id", topicId));
        // topic_id is sent as both topic_id and parent_id, so the reply attaches to the topic
        // itself.
        data.add(new BasicNameValuePair("parent_id", topicId));
        SharedPreferences cookiePrefs = getSharedPreferences("cookie", Context.MODE_PRIVATE);
        // Every entry saved in the "cookie" preferences is sent with the post. ReplySubmitHandler
        // gets the response.
        HashMap allEntries = (HashMap) cookiePrefs.getAll();
        String subUrl = "http://club.newsportal.example/imobile/2017/post.php";
        HttpRequests.postFormWithCookies(this, 0, new ReplySubmitHandler(this), subUrl, data, null, allEntries);
    }

    // 返回按钮
    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button.
        handleBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across a rebuild. The camera app may outlive this activity
        // instance.
        if (cameraFile != null)
            outState.putString("cameraFile", cameraFile.getPath());
    }

    @Override
    protected void onResume() {
        super.onResume();    // 数据统计
        // Statistics hooks paired with onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {

        super.onPause();    // 数据统计
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {    // 清理数据

        // The WebView is destroyed before super.onDestroy. The null check covers a failure before
        // findViewById ran.
        imagePaths.clear();
        uploadedUrls.clear();
        if(webView != null){
            webView.destroy();
        }
        super.onDestroy();
    }

    // 执行返回事件
    private void handleBack() {

        // Back first closes an open reply panel and drops its draft. Only a second back leaves the
        // screen.
        hideKeyboard();
        if (commentPanel.getVisibility() == View.VISIBLE) { // 清理跟帖数据
            resetPictures();
            commentPanel.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            messageInput.setText("");
            messageInput.setHint("");
        } else {
            // A topic flagged "ispush" in its own values finishes every stacked activity and
            // starts MainActivity, so leaving lands in the app's main screen.
            if(topic.getAsBoolean("ispush") != null && topic.getAsBoolean("ispush")){
                Intent mainIntent = new Intent(CommunityWebActivity.this, MainActivity.class);
                mainIntent.putExtra("isShowProgress",false);
                ActivityStack.getInstance().finishAll(); // 关闭所有Acitivty
                ActivityLauncher.startActivity(this, mainIntent);
            }

            finish();
            // The slide-right animation has to be set right after finish to apply to this exit.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    // 收藏按钮监听
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkState) {
        // 保存收藏内容
        ContentValues values = new ContentValues();
        // The record saved for the favorites list. Unchecking deletes every favorite row with this
        // topic_id.
        values.put("id", "");
        values.put("title", topic.getAsString("subject"));
        values.put("type", "club");
        values.put("topic_id", topic.getAsString("topic_id"));
        values.put("board_id", topic.getAsString("board_id"));
        if (checkState){
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            DatabaseManager.getInstance(this).insert("favorite", values);
        }else {
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
            DatabaseManager.getInstance(this).deleteWhere("favorite","topic_id", topic.getAsString("topic_id"));
        }
    }

    // 关闭键盘，无焦点时返回true
    final boolean hideKeyboard() {

        // Returns false when a focused window existed and hiding was requested. It returns true
        // when nothing had focus or the call threw.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void uploadImages() {
        // Sends cachePaths[0] to the picture upload address. Its result goes to uploadHandler, and
        // the upload state lives in uploadIndex, uploadTotal and uploadedUrls.
        uploadedUrls.clear();
        String url = "http://pic.newsportal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand";
        HttpRequests.uploadFile(0, uploadHandler, url, cachePaths[0], null);
    }

    private void cacheImage(String path) {

        String state = Environment.getExternalStorageState();
        // Without mounted external storage no copy is made, and onClick falls back to the original
        // file.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                String cacheStr = AppConfig.APP_DATA_DIR + "Cache";
                File cache = new File(cacheStr);
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                // Copies are keyed by file name only, so two pictures with the same name share one
                // cache file.
                String filePath = cacheStr + "/" + path.substring(path.lastIndexOf("/") + 1);
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the size without loading pixels. For example, a
                // 3000x2000 picture gets inSampleSize 2 and decodes to 1500x1000, while 999x999
                // stays at full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth >= 1000 || options.outHeight >= 1000) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;

                Bitmap image = BitmapFactory.decodeFile(path, options);
                // A file that will not decode leaves no empty copy behind, so the length check in
                // onClick picks the original.
                if (image == null) {
                    file.delete();
                    return;
                }
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG at quality 50. A failed compress deletes the copy, while an exception keeps
                // whatever was already written.
                boolean written = image.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
                if (!written) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkContentNotEmpty() {
        boolean result = false;
        if (TextUtils.isEmpty(messageInput.getText())) {
            Toast.makeText(this, "请输入帖子内容", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    // 重置选择的图片 清理图片数据
    final void resetPictures() {

        // Returns the strip to one visible empty slot with the hint text showing.
        picOne.setImageResource(R.mipmap.baoliao_addpic);
        picTwo.setImageResource(R.mipmap.baoliao_addpic);
        picThree.setImageResource(R.mipmap.baoliao_addpic);
        picFour.setImageResource(R.mipmap.baoliao_addpic);
        picFive.setImageResource(R.mipmap.baoliao_addpic);
        picSix.setImageResource(R.mipmap.baoliao_addpic);
        hintText.setVisibility(View.VISIBLE);

        picTwo.setVisibility(View.GONE);
        picThree.setVisibility(View.GONE);
        picFour.setVisibility(View.GONE);
        picFive.setVisibility(View.GONE);
        picSix.setVisibility(View.GONE);
        selectedSlot = 1;
        uploadIndex = 0;
        imagePaths.clear();
    }

    // 评论框输入变化监听
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    // 评论框输入变化监听
    @Override
    public void afterTextChanged(Editable editable) {

        // Only the send button's color changes: grey for the current theme when the trimmed text
        // is empty, the selected color otherwise. Sending is still decided by
        // checkContentNotEmpty.
        if (TextUtils.isEmpty(String.valueOf(editable).trim())) {
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                sendButton.setTextColor(getResources().getColor(R.color.news_memo));
            } else {
                sendButton.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
            }
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
        }
    }

    private void postDelayedUpdate(final boolean isLatest) {

        // Waits 250 ms so the slot that just became visible is laid out before ScrollRunnable runs
        // with the given flag.
        mainHandler.postDelayed(new ScrollRunnable(this, isLatest), 250L);
    }

    // 图片区域监听
    @Override
    public boolean onLongClick(View view) {
        // Only slots that hold a picture offer removal. Each slot uses its own listener class, and
        // returning true consumes the long press.
        switch (view.getId()) {
            case R.id.iv_one:
                if (imagePaths.size() >= 1) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(0), "移除", "取消");
                    confirmDialog.setListener(new CommunityDialogListener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.iv_two:
                if (imagePaths.size() >= 2) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(1), "移除", "取消");
                    confirmDialog.setListener(new CommunityWebOption2Listener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.iv_three:
                if (imagePaths.size() >= 3) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(2), "移除", "取消");
                    confirmDialog.setListener(new CommunityWebOption3Listener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.iv_four:
                if (imagePaths.size() >= 4) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(3), "移除", "取消");
                    confirmDialog.setListener(new CommunityWebOption4Listener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.iv_five:
                if (imagePaths.size() >= 5) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(4), "移除", "取消");
                    confirmDialog.setListener(new CommunityWebOption5Listener(this));
                    confirmDialog.show();
                }
                break;
            case R.id.iv_six:
                if (imagePaths.size() >= 6) {
                    confirmDialog.showPrompt("", "确定移除此照片吗？", imagePaths.get(5), "移除", "取消");
                    confirmDialog.setListener(new CommunityWebOption6Listener(this));
                    confirmDialog.show();
                }
                break;
        }
        return true;
    }

    // 移除图片，index从1开始
    void removeImageAt(int index) {
        // index is 1-based. Removing the last picture resets that slot to the add icon and hides
        // the slot after it. For example, with three pictures, removing 3 shows the add icon in
        // slot three and hides slot four.
        if (index == imagePaths.size()) {
            imagePaths.remove(index - 1);
            switch (index - 1) {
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
            // For a middle removal, later pictures shift down and are shown again from the removed
            // position onward. For example, [a,b,c] minus 1 becomes [b,c]: picOne shows b and
            // picTwo shows c. picThree becomes the add slot and picFour is hidden.
            imagePaths.remove(index - 1);
            for (int i = index - 1; i < imagePaths.size(); i++) {
                switch (i) {
                    case 0:
                        imageLoader.displayImage("file:///" + imagePaths.get(0), picOne, QDApplication.dayImageOptions);
                        if (i == imagePaths.size() - 1) {
                            picTwo.setImageResource(R.mipmap.baoliao_addpic);
                            picThree.setImageResource(R.mipmap.baoliao_addpic);
                            picThree.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        imageLoader.displayImage("file:///" + imagePaths.get(1), picTwo, QDApplication.dayImageOptions);
                        if (i == imagePaths.size() - 1) {
                            picThree.setImageResource(R.mipmap.baoliao_addpic);
                            picFour.setImageResource(R.mipmap.baoliao_addpic);
                            picFour.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        imageLoader.displayImage("file:///" + imagePaths.get(2), picThree, QDApplication.dayImageOptions);
                        if (i == imagePaths.size() - 1) {
                            picFour.setImageResource(R.mipmap.baoliao_addpic);
                            picFive.setImageResource(R.mipmap.baoliao_addpic);
                            picFive.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        imageLoader.displayImage("file:///" + imagePaths.get(3), picFour, QDApplication.dayImageOptions);
                        if (i == imagePaths.size() - 1) {
                            picFive.setImageResource(R.mipmap.baoliao_addpic);
                            picSix.setImageResource(R.mipmap.baoliao_addpic);
                            picSix.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        imageLoader.displayImage("file:///" + imagePaths.get(4), picFive, QDApplication.dayImageOptions);
                        if (i == imagePaths.size() - 1) {
                            picSix.setImageResource(R.mipmap.baoliao_addpic);
                        }
                        break;
                }
            }
        }
    }

    // 相关布局消失后，蒙层消失
    @Override
    public void onDismiss() {

        // Both masks are hidden, since this listener is shared by the picture popup and the share
        // popup.
        maskView.setVisibility(View.GONE);
        popupMask.setVisibility(View.GONE);
    }

    final void openCamera() {
        // Each capture goes to a new timestamped file in APP_DATA_DIR. Request code 0 routes the
        // result to the camera branch.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        cameraFile = new File(AppConfig.APP_DATA_DIR + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, 0);
    }

    final void openAlbum() {
        // Picks any image type. Request code 1 routes the result to the album branch, which
        // resolves the Uri to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    private void setPicture(String filePath) {

        // Shows the file in selectedSlot, rotates the view by its EXIF angle and reveals the next
        // slot. The path replaces the one at the slot index or is inserted there. For example,
        // choosing slot 2 with one picture adds at index 1. Slot 6 has no next slot to reveal.
        switch (selectedSlot) {
            case 1:
                imageLoader.displayImage("file:///" + filePath, picOne, QDApplication.dayImageOptions);
                picOne.setRotation(ImageUtils.getExifRotation(filePath));
                hintText.setVisibility(View.GONE);
                picTwo.setVisibility(View.VISIBLE);
                if (!imagePaths.isEmpty()) {
                    imagePaths.remove(0);
                }
                imagePaths.add(0, filePath);
                postDelayedUpdate(false);
                break;
            case 2:
                imageLoader.displayImage("file:///" + filePath, picTwo, QDApplication.dayImageOptions);
                picTwo.setRotation(ImageUtils.getExifRotation(filePath));
                picThree.setVisibility(View.VISIBLE);
                if (imagePaths.size() > 1)
                    imagePaths.remove(1);
                imagePaths.add(1, filePath);
                postDelayedUpdate(false);
                break;
            case 3:
                imageLoader.displayImage("file:///" + filePath, picThree, QDApplication.dayImageOptions);
                picThree.setRotation(ImageUtils.getExifRotation(filePath));
                picFour.setVisibility(View.VISIBLE);
                if (imagePaths.size() > 2)
                    imagePaths.remove(2);
                imagePaths.add(2, filePath);
                postDelayedUpdate(false);
                break;
            case 4:
                imageLoader.displayImage("file:///" + filePath, picFour, QDApplication.dayImageOptions);
                picFour.setRotation(ImageUtils.getExifRotation(filePath));
                picFive.setVisibility(View.VISIBLE);
                if (imagePaths.size() > 3)
                    imagePaths.remove(3);
                imagePaths.add(3, filePath);
                postDelayedUpdate(true);
                break;
            case 5:
                imageLoader.displayImage("file:///" + filePath, picFive, QDApplication.dayImageOptions);
                picFive.setRotation(ImageUtils.getExifRotation(filePath));
                picSix.setVisibility(View.VISIBLE);
                if (imagePaths.size() > 4)
                    imagePaths.remove(4);
                imagePaths.add(4, filePath);
                postDelayedUpdate(true);
                break;
            case 6:
                imageLoader.displayImage("file:///" + filePath, picSix, QDApplication.dayImageOptions);
                picSix.setRotation(ImageUtils.getExifRotation(filePath));
                if (imagePaths.size() > 5)
                    imagePaths.remove(5);
                imagePaths.add(5, filePath);
                postDelayedUpdate(true);
                break;
        }
    }

    // 字体相关手势监听
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A two-finger spread of more than 50 px moves the font up one level, and a pinch of more
        // than 50 px moves it down. Each move is persisted, applied to contentHtml and reloaded.
        // For example, a start of 200 px and a current 260 px turns m into l.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchStart.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_ZOOM && !TextUtils.isEmpty(contentHtml)) {
                    // zoom in
                    float plusLength = spanDistance(event);
                    float plusDistance = plusLength - touchStartDist;
                    if (plusDistance > 50f) {
                        // touchMode drops to 0, so a gesture changes at most one level until
                        // another finger-down re-arms it. At level 2 the break leaves the switch
                        // without reloading.
                        touchMode = 0;
                        String oldString = fontCssClass;
                        int fontLevel = fontSizeIndex(fontSize);
                        if (fontLevel >= 2) break;
                        fontLevel++;
                        applyFontSize(fontLevel);

                        SharedPreferences setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putString("currentFontSize", fontSize);
                        editor.commit();
                        contentHtml = contentHtml.replace(oldString, fontCssClass);
                        String filePath = saveHtmlToFile(contentHtml);
                        webView.loadUrl("file://" + filePath);
                        Toast.makeText(this, fontSizeLabel(fontLevel), Toast.LENGTH_SHORT).show();
                    }

                    // zoom out
                    float minusLength = touchStartDist - spanDistance(event);
                    if (minusLength > 50f) {
                        touchMode = 0;
                        String oldString = fontCssClass;
                        int fontLevel = fontSizeIndex(fontSize);
                        if (fontLevel <= 0) break;
                        fontLevel--;
                        applyFontSize(fontLevel);

                        SharedPreferences setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putString("currentFontSize", fontSize);
                        editor.commit();
                        contentHtml = contentHtml.replace(oldString, fontCssClass);
                        String filePath = saveHtmlToFile(contentHtml);
                        webView.loadUrl("file://" + filePath);
                        Toast.makeText(this, fontSizeLabel(fontLevel), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the spread when the second finger lands and arms zoom mode for the moves
                // that follow.
                touchStartDist = spanDistance(event);
                touchMode = MODE_ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    // 缩放手势计算：两指间距
    private float spanDistance(MotionEvent event) {
        // Distance between pointer 0 and pointer 1. For example, offsets of 3 and 4 give 5. It
        // needs two pointers, which zoom mode ensures.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 字体级别
    private int fontSizeIndex(String level) {
        // s maps to 0 and m to 1. Any other key, including l, maps to 2.
        return level.equals("s") ? 0 : level.equals("m") ? 1 : 2;
    }

    // 设置字体级别及对应样式
    private void applyFontSize(int level) {
        // Levels outside 0–2 leave both fields unchanged.
        switch (level) {
            case 0:
                fontSize = "s";
                fontCssClass = "m-sm";
                break;
            case 1:
                fontSize = "m";
                fontCssClass = "m-no";
                break;
            case 2:
                fontSize = "l";
                fontCssClass = "m-big";
                break;
        }
    }

    // 字体级别提示文字
    private String fontSizeLabel(int index) {
        String label;
        // Every index other than 0 and 1 shows the large label.
        switch (index) {
            case 0:
                label = "   小   ";
                break;
            case 1:
                label = "   正常   ";
                break;
            default:
                label = "   大   ";
                break;
        }
        return label;
    }

    // 读取本地资源文件
    private String loadTemplate() {
        String template = null;
        try {
            // Reads the asset club_content.html in 2048-byte chunks and decodes it with the
            // default charset. It returns null if reading fails. The asset is separate from the
            // same-named file saveHtmlToFile writes.
            InputStream is = getAssets().open("club_content.html");

            byte[] buffer = new byte[2048];
            ByteArrayOutputStream strBuf = new ByteArrayOutputStream();
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                strBuf.write(buffer, 0, len);
            }
            is.close();
            template = strBuf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return template;
    }

    // JS互调桥接类
    class JsBridge {
        final CommunityWebActivity activity = CommunityWebActivity.this;
        /**
         * Private, so only onCreate creates the bridge passed to addJavascriptInterface.
         */
        private JsBridge() {
        }

        @JavascriptInterface
        public void onScrollToBottom() {
            // Requests the reply page after page through PostsLoadCallback. page itself is not
            // advanced here.
            HttpRequests.getSimple(0, new Handler(new PostsLoadCallback(this)),
                    "http://club.newsportal.example/imobile/2017/topicInfo.php?topic_id=" + topic.getAsString("topic_id")
                            + "&board_id=" + topic.getAsString("board_id") + "&page=" + (page + 1));
        }

        @JavascriptInterface
        public void wechat() {
            // The page calls demo.wechat(), demo.firend(), demo.webo() or demo.qqchat(). Each
            // posts one share runnable to mainHandler so it runs on the UI thread.
            mainHandler.post(new ShareWeixinRunnable(this));
        }

        @JavascriptInterface
        public void firend() {
            mainHandler.post(new ShareWeixinCircleRunnable(this));
        }

        @JavascriptInterface
        public void webo() {
            mainHandler.post(new ShareSinaRunnable(this));
        }

        @JavascriptInterface
        public void qqchat() {
            mainHandler.post(new ShareQqRunnable(this));
        }
    }
}
