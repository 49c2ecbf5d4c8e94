/*
 * Shows one article in a WebView that sits as the first row of a RecyclerView, followed by a
 * share-and-recommendation row, a comment header and one row per comment thread, with a bottom bar
 * for writing comments, sharing and favouriting. The article arrives as a ContentValues intent
 * extra, which is read only when the adapter creates the WebView row; that step starts the vote
 * request and restores the favourite box. The page HTML comes from fillTemplate, which fills the
 * asset template by string replacement; saveHtmlFile writes the result to news.html so the WebView
 * can load it as a file. Requests go through HttpRequests with a number and the shared handler,
 * and handleHotComments and handleNewComments parse the JSON of the first and later comment pages
 * from a Message. Font size is kept in the "setting" preferences and changes one step per
 * two-finger pinch, which re-renders the page.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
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
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.MissionManager;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.util.ShareHelper;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.PromptDialog;
import com.zennotec.qd.view.SharePopupWindow;
import com.zennotec.qd.view.headerandfooterrecyclerview.EndlessRecyclerOnScrollListener;
import com.zennotec.qd.view.headerandfooterrecyclerview.HeaderFooterAdapter;
import com.zennotec.qd.view.headerandfooterrecyclerview.HeaderFooterHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The activity is its own click, touch, text, checkbox and popup-dismiss listener, so one onClick
 * switch on view ids serves the toolbar, send, cancel and right-close buttons.
 */
@SuppressWarnings("deprecation")
public class NewsWebActivity extends SwipeBackActivity implements
        TextWatcher, OnClickListener, OnTouchListener, OnCheckedChangeListener, OnDismissListener {

    /**
     * Indexes 0 and 1 of the three font steps shared by fontSizeIndex, applyFontSize and
     * fontSizeLabel; index 2, the large step, has no constant.
     */
    private static final int fontSizeSmall = 0;
    private static final int fontSizeMedium = 1;
    /**
     * Image block for fillTemplate: every "%@" is replaced by the same image link, so the
     * show_image argument, the src and the alt text all carry that link.
     */
    private static final String imageTemplate = "<div class='news-img'  onclick='show_image(\"%@\")'><img style='width:100%;outline:none;' src=\"%@\" alt=\"%@\"/></div></br>";
    /**
     * Video block: "%@" takes the poster image link and "%&" the video address that the page
     * passes to play_video.
     */
    private static final String videoTemplate = "<div class='news-img' style='position:relative;margin:0 auto;width:100%;'><img src='%@' style='width:95%;'><div style='top:60%;left:55%;margin:-50px 0 0 -50px;position:absolute;' class=\"video_plus\" onclick=\"play_video('%&')\"></div></div>";
    /**
     * Double-brace keys are filled from the JSON object stored under top_ad; only its url and
     * image are read.
     */
    private static final String topAdTemplate = "            <div class=\"adtop\" style=\"padding:10px 0px 0px 0px;\"><img src=\"{{top_ad.image}}\" width=\"100%\" onClick=\"click_ad('{{top_ad.url}}')\" alt=\"none\" />\n            </div>\n";
    /**
     * Filled from the bottom_ad JSON with url, text and image; if any of the three keys is
     * missing, fillTemplate drops the whole block.
     */
    private static final String bottomAdTemplate = "<div class=\"ads\" onClick=\"click_ad('{{bottom_ad.url}}')\" style=\"margin:10px;border:1px solid #ccc; background-color:#fff;\">\n                <img src=\"{{bottom_ad.image}}\" width=\"100%\" alt=\"none\">\n                    <h3 style=\"height:1em; font-size:.9em; line-height:1em;padding:5px; overflow:hidden;\">\n                        <span style=\"font-size:0.6em;padding:2px;border:1px solid #06C;color:#06C;float:right;line-height:1em;\">推广</span>{{bottom_ad.text}}</h3>\n             </div>";
    /**
     * Used instead of commonHeaderTemplate when the article has a non-empty gzlitpic. Its own
     * {{from}} and {{time}} are filled afterwards, because fillTemplate inserts it before the pass
     * that replaces those keys.
     */
    private static final String giftHeaderTemplate = "<div class=\"info_top\"><img src=\"{{gzlitpic}}\" class=\"head_img\"><div class=\"info_topInfo\"><span class=\"info_topTit\">{{from}}<img src=\"qdh.png\"></span><span class=\"info_topTime\">{{time}}</span></div></div>";
    /**
     * Plain source-and-time header; its keys are filled in the same later pass as the account
     * header.
     */
    private static final String commonHeaderTemplate = "<span id=\"subtitle\" class=\"sub-title\">{{from}}</span><span id=\"subtitle\" class=\"sub-title mlf5\">{{time}}</span>";
    /**
     * View type of the comment title row at adapter position 2; the share row uses the literal 1,
     * and the remaining types are the final ints further down.
     */
    protected static final int viewTypeHeader = 2;
    TextView channelTitle; // 栏目标题
    WebView webView; // 文章webview
    private View commentBar; // 未弹出评论布局
    private ImageView actionButton; // 右上角按钮，弹出分享
    private CheckBox favoriteCheck; // 点击收藏
    private ImageView shareButton; // 弹出分享
    private TextView commentButton; // 点击评论，开启评论布局
    ImageView barcodeView; // 右上角二维码
    RelativeLayout commentInputLayout; // 输入评论的布局
    EditText messageInput; // 输入文本
    private TextView cancelButton; // 点击取消按钮，取消评论布局
    private TextView sendButton; // 点击发表按钮，发表评论
    private LinearLayout rightCloseLayout; // 右侧关闭布局
    private ImageView rightCloseIcon; // 右侧关闭图标
    boolean commentsOpen;
    private RelativeLayout commentLayout; // 查看评论布局
    RelativeLayout loadingLayout; // loading布局
    ProgressWheel loadingWheel; // 加载中动画
    /**
     * Last rendered page HTML. While it is empty, the pinch gesture in onTouch leaves the font
     * size alone.
     */
    String htmlContent; // 当前文章的html内容
    ImageLoader imageLoader; // 图片加载器
    TextView titleView; // 标题
    /**
     * Glued in front of the typed text when a comment is sent; null sends the text exactly as
     * typed.
     */
    String replyPrefix; // 评论前缀
    String articleId = null; // 文章id
    /**
     * Article details. The share and favourite handlers check its title and show a retry toast
     * instead of acting while that title is empty. onTouch passes it to fillTemplate when a pinch
     * re-renders the page.
     */
    ContentValues articleInfo = new ContentValues(); // 文章信息
    /**
     * Intent extra "data" read in WebViewHolder; supplies the channel name (cnm), the id and the
     * share image (img).
     */
    ContentValues articleData = new ContentValues(); // 文档自带文章信息
    /**
     * Entries with link and video keys. Entry i replaces the <!-- IMAGE[i] --> marker in the
     * content, and JsBridge.pic hands the whole list to the gallery.
     */
    ArrayList<ContentValues> imageList = new ArrayList<>(); // 图片数据
    /**
     * Recommended articles that openNewsItem searches for a tapped id.
     */
    List<ContentValues> newsList = new ArrayList<>(); // 推荐文档列表
    /**
     * Built in loadArticleData from the article id.
     */
    String shareUrl = null; // 文章链接
    /**
     * HTML placed at {{vote}}; fillTemplate puts a single space there while this is null.
     */
    String voteHtml = null; // 投票数据
    /**
     * When set, the next handleHotComments call scrolls to the comment header at position 2 and
     * then clears the flag.
     */
    boolean scrollToTopPending; // 定位到评论标题处
    private LinearLayout weixinButton;
    private LinearLayout friendsButton;
    private LinearLayout weiboButton;
    private LinearLayout qqButton;
    ProgressWheel footWheel; // 底部轮子
    TextView footLabel; // 底部标签
    private View footDivider;
    /**
     * Set when a page comes back with fewer than 20 threads or cannot be parsed.
     */
    boolean noMoreComments; // 没有更多评论
    protected com.zennotec.qd.view.LoadingDialog loadingDialog; // 评论时弹出loading
    public PromptDialog confirmDialog; // 提示对话框
    com.zennotec.qd.util.ShareHelper shareHelper = null;
    private GestureDetector gestureDetector = null;
    /**
     * These defaults are what applyFontSize(1) produces; onCreate replaces them with the saved
     * setting.
     */
    private String fontSizeKey = "m";
    private String fontSizeStyle = "font-size:17px";
    /**
     * Share address prefix; loadArticleData appends the article id to it.
     */
    String shareLink = "http://app.portal.example/m/shareview.php?aid=";
    /**
     * Adapter view types; the share row uses the literal 1 and the title row uses viewTypeHeader.
     */
    final int typeWebView = 0;
    final int typeEmpty = 3;
    final int typeComment = 4;
    final int typeFooter = 5;
    /**
     * Cleared by loadLatestComments once the first comment page has been requested.
     */
    boolean firstLoad = true;
    /**
     * Each entry is one comment thread. The earlier items are quoted floors and the last item is
     * the comment itself, which is how onBindViewHolder and addFloorViews read it.
     */
    private ArrayList<ArrayList<ContentValues>> hotComments = new ArrayList<ArrayList<ContentValues>>();
    ArrayList<ArrayList<ContentValues>> newComments = new ArrayList<ArrayList<ContentValues>>();
    /**
     * Ids of comments drawn with the already-praised icon.
     */
    ArrayList<String> likedComments = new ArrayList<>();
    private HeaderFooterAdapter headerAdapter = null;
    Handler handler = new NewsWebHandler(this);
    private EndlessRecyclerOnScrollListener scrollListener = new NewsWebScrollListener(this);
    /**
     * Position of the most recent ACTION_DOWN.
     */
    private PointF touchPoint = new PointF();
    // 0：空闲，1：两指缩放
    private int touchMode = 0;
    /**
     * Pointer spacing captured when the second finger goes down; ACTION_MOVE compares the current
     * spacing with it.
     */
    private float lastSpacing = 0.0F;
    private OnClickListener floorClickListener = new ShareClickListener2(this);
    /**
     * Reads the saved font size before any page is built, so the first fillTemplate already uses
     * it, then wires up the views. The comment adapter is wrapped in HeaderFooterAdapter so the
     * loading footer can follow the comments. The WebView itself does not exist yet; the adapter
     * creates it with row 0.
     */
    @SuppressWarnings("unchecked")
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web);
        //初始化图片缓存
        imageLoader = ImageLoader.getInstance();
        // 读取字体大小
        SharedPreferences widgetPreferences = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // A missing value falls back to "m"; fontSizeIndex treats anything other than "s" or "m"
        // as the large step.
        fontSizeKey = widgetPreferences.getString("currentFontSize", "m");
        applyFontSize(fontSizeIndex(fontSizeKey));

        shareHelper = new ShareHelper(this);

        // 加载中布局
        loadingLayout = (RelativeLayout) this.findViewById(R.id.rl_loading);
        loadingWheel = (ProgressWheel) this.findViewById(R.id.pw_loading);
        channelTitle = ((TextView) this.findViewById(R.id.tv_cmn));

        // 初始化列表
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        commentAdapter = new CommentAdapter();
        headerAdapter = new HeaderFooterAdapter(commentAdapter);
        recyclerView.setAdapter(headerAdapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated without a parent because HeaderFooterHelper attaches it to the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.label_loadfoot, null);
        footWheel = (ProgressWheel) footerView.findViewById(R.id.pw_foot);
        footLabel = (TextView) footerView.findViewById(R.id.tv_lable);
        footDivider = footerView.findViewById(R.id.view_divide);
        // The footer shows only its wheel and label.
        footDivider.setVisibility(View.GONE);
        HeaderFooterHelper.addFooter(recyclerView, footerView);
        recyclerView.addOnScrollListener(scrollListener);

        titleView = ((TextView) this.findViewById(R.id.tv_title));
        actionButton = ((ImageView) this.findViewById(R.id.iv_caozuo)); // 右上角操作按钮
        commentLayout = ((RelativeLayout) this.findViewById(R.id.rl_cmn)); // 右上角评论

        // 底部工具栏
        commentBar = this.findViewById(R.id.rl_item1);
        commentButton = (TextView) this.findViewById(R.id.tv_pinglun);
        barcodeView = (ImageView) this.findViewById(R.id.iv_zz_barcode); // 二维码

        commentLayout.setOnClickListener(this); // 点击评论
        actionButton.setOnClickListener(this);
        favoriteCheck = (CheckBox) commentBar.findViewById(R.id.cb_shoucang); // 收藏
        commentButton.setOnClickListener(this);
        shareButton = (ImageView) commentBar.findViewById(R.id.iv_fenxiang);
        shareButton.setOnClickListener(this);
        // 发表评论
        commentInputLayout = ((RelativeLayout) findViewById(R.id.rl_item2));
        messageInput = (EditText) findViewById(R.id.et_message);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        cancelButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        // 右侧关闭icon
        rightCloseLayout = (LinearLayout) findViewById(R.id.ll_right_close);
        rightCloseIcon = (ImageView) findViewById(R.id.iv_right_close);

        // The dialogs and the share popup are created once here and reused on every show.
        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        confirmDialog = new PromptDialog(this, R.style.dialog_normal);
        shareMenu = new SharePopupWindow(this, floorClickListener);
        // Dismissing the share menu hides the barcode image that opening it made visible.
        shareMenu.setOnDismissListener(this);
        // 是否显示右侧关闭按钮
        SharedPreferences state = getSharedPreferences("welcome",
                Context.MODE_PRIVATE);
        // The right-side close button shows until it is tapped once; onClick then stores false
        // under rightclose in the welcome preferences.
        boolean isclose = state.getBoolean("rightclose", true);
        if (isclose) {
            rightCloseLayout.setVisibility(View.VISIBLE);
            rightCloseIcon.setOnClickListener(this);
        }
        // 手势检测
        gestureDetector = new GestureDetector(this, new NewsWebGestureListener(this));
        messageInput.addTextChangedListener(this);
    }
    /**
     * 设置文章信息
     */
    private void loadArticleData() {
        // Runs from the WebViewHolder constructor after articleData has been set. When cnm is
        // empty, the channel title keeps its layout text.
        if(!TextUtils.isEmpty(articleData.getAsString("cnm"))){
            channelTitle.setText(articleData.getAsString("cnm"));
        }
        // 新闻链接
        articleId = articleData.getAsString("id");
        // Appends to the field, so the id lands at the end of the share prefix.
        shareLink += articleId;
        shareUrl = "http://app.portal.example/plus/view.php?v=1.7&aid="
                + articleId;
        // 获取投票
        loadVotes();
        // 获取是否收藏
        List<ContentValues> favorites = DatabaseManager
                .getInstance(this).queryByColumn("favorite", "id",
                        articleId);
        boolean collected = false;
        // The box is ticked when the favorite table has any row with this id.
        if (favorites.size() > 0) {
            collected = true;
        }
        favoriteCheck.setChecked(collected);
        // The listener is attached only after setChecked, so restoring the stored state does not
        // run onCheckedChanged and write to the database or the server.
        favoriteCheck
                .setOnCheckedChangeListener(NewsWebActivity.this);
    }
    /**
     * 加载投票
     */
    private void loadVotes() {
        // Vote request, tagged 1 on the shared handler.
        String url = "http://app.portal.example/shoujikehuduan/interface_vote.php?t=wap&id="
                + articleId;
        HttpRequests.get(this, 1, handler, url);
    }
    /**
     * 统一请求数据
     */
    void requestUrl(String url) {
        // Generic request, tagged 0 on the shared handler.
        HttpRequests.get(this, 0, handler, url);
    }
    /**
     * 字体标签
     */
    private String fontSizeLabel(int index) {
        // Padded labels for the toast shown after a pinch; any index other than 0 or 1 reads as
        // large.
        switch (index) {
            case fontSizeSmall:
                return "   小   ";
            case fontSizeMedium:
                return "   正常   ";
            default:
                return "   大   ";
        }
    }
    private int fontSizeIndex(String fontSize) {
        // Reverse of applyFontSize: "s" gives 0, "m" gives 1, and any other key gives 2.
        if (fontSize.equals("s"))
            return 0;
        else if (fontSize.equals("m"))
            return 1;
        else
            return 2;
    }
    /**
     * 应用字体设置
     */
    private void applyFontSize(int index) {
        // An index outside 0 to 2 leaves both fields unchanged. Example: 2 sets the key to "l" and
        // the style to font-size:19px; fillTemplate places these at {{font_size}} and
        // {{font_setting}}.
        if (index == 0) {
            fontSizeKey = "s";
            fontSizeStyle = "font-size:15px";
        } else if (index == 1) {
            fontSizeKey = "m";
            fontSizeStyle = "font-size:17px";
        } else if (index == 2) {
            fontSizeKey = "l";
            fontSizeStyle = "font-size:19px";
        }
    }

    /**
     * Builds the page HTML by replacing double-brace keys in the template; String.replace swaps
     * every occurrence, and keys with no matching data are blanked so no raw key reaches the page.
     * The order matters: both header templates are inserted before the {{time}}/{{from}} pass,
     * which fills their keys too.
     */
    String fillTemplate(String template, ContentValues article,
                                List<ContentValues> images) {
        // 文章标题
        template = template.replace("{{title}}", article.getAsString("title"));
        // 文章头部（时间/来源和公众号）
        template = article.containsKey("gzlitpic")
                && !TextUtils
                .isEmpty(article.getAsString("gzlitpic")) ? template
                .replace("{{common}}", "").replace("{{gzh}}", giftHeaderTemplate)
                .replace("{{gzlitpic}}", article.getAsString("gzlitpic"))
                : template
                .replace("{{gzh}}", "").replace("{{common}}", commonHeaderTemplate);
        // {{about_news}} is always blanked.
        template = template
                .replace("{{time}}", article.getAsString("time"))
                .replace("{{from}}", article.getAsString("from"))
                .replace("{{font_size}}", fontSizeKey)
                .replace("{{font_setting}}", fontSizeStyle)
                .replace("{{theme}}", QDApplication.themeMode)
                .replace(
                        "{{about_news}}",
                        "");
        // 广告
        // 底部广告
        if (article.containsKey("bottom_ad")) {
            StringBuffer adHtml = new StringBuffer();
            String adData = article.getAsString("bottom_ad");
            try {
                JSONObject data = new JSONObject(adData);
                adHtml.append(bottomAdTemplate.replace("{{bottom_ad.url}}", data.getString("url")).replace("{{bottom_ad.text}}", data.getString("text")).replace("{{bottom_ad.image}}", data.getString("image")));
                template = template.replace("{{bottom_ad}}",
                        adHtml.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                template = template.replace("{{bottom_ad}}", "");
            }
        } else {
            template = template.replace("{{bottom_ad}}", "");
        }

        // Same handling for the top ad, which needs only url and image.
        if (article.containsKey("top_ad")) {
            StringBuffer adHtml = new StringBuffer();
            String adData = article.getAsString("top_ad");
            try {
                JSONObject data = new JSONObject(adData);
                adHtml.append(topAdTemplate.replace("{{top_ad.url}}", data.getString("url")).replace("{{top_ad.image}}", data.getString("image")));
                template = template.replace("{{top_ad}}",
                        adHtml.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                template = template.replace("{{top_ad}}", "");
            }
        } else {
            template = template.replace("{{top_ad}}", "");
        }

        // {{pinglun}} is always blanked.
        template = template.replace("{{pinglun}}", "");
        String content = article.getAsString("content");
        // A null content skips the loop and becomes an empty string at {{content}}.
        for (int i = 0; i < images.size() && content != null; i++) {
            ContentValues item = images.get(i);
            String link = item.getAsString("link");
            String video = item.getAsString("video");
            // An empty video value chooses the image block, anything else the video block.
            // Example: entry 1 with link a.jpg and an empty video value replaces <!-- IMAGE[1] -->
            // with the image block, whose three %@ all read a.jpg.
            String imageHtml = video.equals("") ? imageTemplate.replace("%@", link) : videoTemplate.replace("%@", link).replace("%&", video); // 模板替换
            // 替换掉标记
            content = content.replace("<!-- IMAGE[" + i + "] -->", imageHtml);
        }
        // Markers without a matching image entry stay in the content as HTML comments, so the page
        // does not show them.
        template = template.replace("{{content}}", content == null ? "" : content);
        // 投票内容
        template = template.replace("{{vote}}", voteHtml == null ? " " : voteHtml);
        return template;
    }
    String saveHtmlFile(String cont) {
        String filePath = null;
        byte[] htmlStringBuffer = cont.getBytes();
        try {
            FileOutputStream outputStream = openFileOutput("news.html",
                    Context.MODE_PRIVATE);
            outputStream.write(htmlStringBuffer);
            outputStream.flush();
            outputStream.close();
            // The path is built only after the write and close succeed.
            filePath = getFilesDir() + File.separator + "news.html";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
    /**
     * 读取模板文件
     */
    final String loadTemplate() {
        // Reads the news_template.html asset into memory in 2048-byte chunks; toString decodes
        // with the platform default charset. Returns null when the asset cannot be opened or read.
        try {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            InputStream is;
            is = getAssets().open("news_template.html");
            byte[] buffer = new byte[2048];
            int length;
            // read returns -1 at end of stream, and each pass copies only the bytes actually read.
            while ((length = is.read(buffer)) != -1) {
                sb.write(buffer, 0, length);
            }
            is.close();

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to ShareHelper.
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        // The editor is fetched on every click, but only the right-close case writes with it.
        SharedPreferences state = getApplicationContext()
                .getSharedPreferences("welcome", Context.MODE_PRIVATE);
        Editor editor = state.edit();
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                goBack();
                break;
            // 评论
            case R.id.rl_cmn:
                // 显示评论
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Index of the first visible row. Below 1 means the WebView row is still showing,
                // so the list jumps to the comment header at 2; otherwise it goes back to the top.
                int scrollY = layoutManager.findFirstVisibleItemPosition();
                if(scrollY<1) {
                    layoutManager.scrollToPositionWithOffset(2, 0);
                    layoutManager.setStackFromEnd(true);
                }else{
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                break;
            // 写评论
            case R.id.tv_pinglun:
                // Opening the comment input also shows the barcode view; the cancel and back paths
                // hide both again.
                barcodeView.setVisibility(View.VISIBLE);
                // 显示输入布局
                commentInputLayout.setVisibility(View.VISIBLE);
                titleView.setText("写评论");
                break;
            case R.id.iv_fenxiang:
            case R.id.iv_caozuo:
                // 分享
                if (TextUtils.isEmpty(articleInfo.getAsString("title"))) {
                    Toast.makeText(NewsWebActivity.this, "请稍后重试…",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // The menu gets a single cancel label and is shown at the bottom of the main
                // layout, offset 25 px.
                shareMenu.updateContent(new String[]{"取消"});
                shareMenu.showAtLocation((View) findViewById(R.id.rl_main),
                        Gravity.BOTTOM, 0, 25);
                barcodeView.setVisibility(View.VISIBLE);
                break;
            // 右侧关闭
            case R.id.iv_right_close:
                rightCloseLayout.setVisibility(View.GONE);
                editor.putBoolean("rightclose", false);
                // commit writes synchronously, so the hidden state is stored before the next
                // screen reads it.
                editor.commit();
                break;
            case R.id.tv_cancle:
                // 隐藏键盘
                hideKeyboard();
                // 隐藏输入框
                commentInputLayout.setVisibility(View.GONE);
                barcodeView.setVisibility(View.GONE);
                // 清空输入框
                messageInput.setText("");
                messageInput.setHint("");
                break;
            case R.id.tv_send:
                // 发送评论
                if (messageInput.getText().length() < 1) {
                    Toast.makeText(NewsWebActivity.this, "请输入内容！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage("正在发送，请稍候…");
                    loadingDialog.show();
                    final List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("Com_news_id",
                            articleId));
                    // When set, the reply prefix is placed directly before the typed text with no
                    // separator.
                    String commentMessage = replyPrefix != null ? replyPrefix
                            + messageInput.getText().toString() : messageInput
                            .getText().toString();

                    params.add(new BasicNameValuePair("Com_text",
                            commentMessage));
                    params.add(new BasicNameValuePair("Com_comment_id", ""));
                    SharedPreferences loginString = this.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
                    // A missing login token is sent as an empty string; the comment-list requests
                    // do the same.
                    String token = loginString.getString("token", null);
                    token = (token == null ) ? "" : token;
                    params.add(new BasicNameValuePair("token",token));
                    // Posted with tag 2 on the shared handler.
                    HttpRequests.postFormIfConnected(this, 2, handler, "http://app.portal.example/shoujikehuduan/interface_feedback.php", params,
                            null);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Back first closes an open comment input and clears its text and hint. Only when the input is
     * hidden does back finish the activity, with RESULT_OK and the slide-right animation.
     */
    protected void goBack() {
        // 如果评论输入框可见
        if (commentInputLayout.getVisibility() == View.VISIBLE) {
            // 隐藏输入框
            commentInputLayout.setVisibility(View.GONE);
            barcodeView.setVisibility(View.GONE);
            // 清空输入框
            messageInput.setText("");
            messageInput.setHint("");
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
    }
    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        goBack();
    }
    /**
     * 隐藏软键盘
     */
    protected boolean hideKeyboard() {
        // Returns false after asking the keyboard to hide. Returns true when nothing had focus or
        // window token, or when the call threw.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;

    }
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The favourite row is built before the checks; the type "bd" and the blank topic and
        // board ids are fixed values.
        ContentValues favorite = new ContentValues();
        favorite.put("id", articleId);
        favorite.put("title", articleInfo.getAsString("title"));
        favorite.put("type", "bd");
        favorite.put("topic_id", "");
        favorite.put("board_id", "");
        if (TextUtils.isEmpty(articleInfo.getAsString("title"))) {
            // 加载未完成
            favoriteCheck.setChecked(!checked);
            Toast.makeText(NewsWebActivity.this, "请稍后重试…",
                    Toast.LENGTH_SHORT).show();
        } else if (checked) {
            Toast.makeText(NewsWebActivity.this, "收藏成功", Toast.LENGTH_SHORT)
                    .show();
            // Ticking saves only to the local table. Unticking deletes the local row and then
            // sends a server removal that carries the saved token, using NewsWebIdleHandler
            // instead of the shared handler.
            DatabaseManager.getInstance(this).insert("favorite",
                    favorite);
        } else {
            Toast.makeText(NewsWebActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            DatabaseManager.getInstance(this)
                    .deleteWhere("favorite", "id", articleId);
            final String url = "http://app.portal.example/shoujikehuduan/user/news_fav.php?token="
                    + PrefUtil.getToken(this)
                    + "&action=del&aid="
                    + articleId;
            HttpRequests.get(this, 0,
                    new NewsWebIdleHandler(this), url);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        StatService.onResume(NewsWebActivity.this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(NewsWebActivity.this);
    }
    @Override
    protected void onDestroy() {
        // The lists are cleared and the WebView destroyed before super.onDestroy.
        imageList.clear();
        likedComments.clear();
        newComments.clear();
        hotComments.clear();
        // webView is still null if the adapter never created row 0.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Registered on the WebView by WebViewHolder. Every event goes to the gesture detector,
        // and the switch then tracks a two-finger pinch that changes the font size by one step per
        // gesture.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // touchMode 1 is set when the second finger goes down. Spreading the fingers more
                // than 50 px beyond lastSpacing enlarges the font, and closing them by more than
                // 50 px shrinks it. Example: spacing goes from 100 to 160, which is +60, so "m"
                // (1) becomes "l" (2).
                if (touchMode == 1 && !TextUtils.isEmpty(htmlContent)) {
                    // 触屏个数为2，视为缩放手势，修改字体大小
                    float newSpacing = pointerDistance(event);
                    if (newSpacing - lastSpacing > 50) {
                        // Resetting the mode limits each gesture to one step, because later moves
                        // fail the touchMode check.
                        touchMode = 0;
                        int fontSize = fontSizeIndex(fontSizeKey);
                        if (fontSize < 2) {
                            fontSize = fontSize + 1;
                        } else {
                            // Already at the largest step, so nothing is saved or reloaded.
                            break;
                        }
                        applyFontSize(fontSize);
                        // 保存字体大小
                        SharedPreferences widgetPreferences = getSharedPreferences(
                                "setting", Context.MODE_PRIVATE);
                        Editor settingsEditor = widgetPreferences.edit();
                        settingsEditor
                                .putString("currentFontSize", fontSizeKey);
                        settingsEditor.commit();

                        // Rebuilds the HTML with the new size from a fresh template copy, rewrites
                        // news.html and reloads it.
                        htmlContent = fillTemplate(loadTemplate(), articleInfo, imageList);
                        webView.loadUrl("file://" + saveHtmlFile(htmlContent));
                        Toast.makeText(NewsWebActivity.this,
                                fontSizeLabel(fontSize), Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (lastSpacing - newSpacing > 50) {
                        touchMode = 0;
                        int fontSize = fontSizeIndex(fontSizeKey);
                        if (fontSize > 0) {
                            fontSize = fontSize - 1;
                        } else {
                            // Already at the smallest step.
                            break;
                        }
                        applyFontSize(fontSize);
                        SharedPreferences widgetPreferences = getSharedPreferences(
                                "setting", Context.MODE_PRIVATE);
                        Editor settingsEditor = widgetPreferences.edit();
                        settingsEditor
                                .putString("currentFontSize", fontSizeKey);
                        settingsEditor.commit();
                        htmlContent = fillTemplate(loadTemplate(), articleInfo, imageList);
                        webView.loadUrl("file://" + saveHtmlFile(htmlContent));
                        Toast.makeText(NewsWebActivity.this,
                                fontSizeLabel(fontSize), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline spacing for the pinch comparison; only a second pointer gives
                // pointerDistance two points to measure.
                lastSpacing = pointerDistance(event);
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 手势取消
                touchMode = 0;
                break;
        }
        // The returned value comes from Activity.onTouchEvent, not from the gesture detector.
        return super.onTouchEvent(event);
    }
    /**
     * 计算两指间距
     */
    private float pointerDistance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; for points (0,0) and (30,40) it is 50.
        float spaceX = event.getX(1) - event.getX(0);
        float spaceY = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(spaceX * spaceX + spaceY * spaceY);
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start,
                                  int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable message) {
        // Text of only whitespace counts as empty and greys the send label in the day or night
        // colour; any other text switches it to the selected colour.
        if (TextUtils.isEmpty(String.valueOf(message).trim())) {
            // 字为空
            if (TextUtils.equals(QDApplication.themeMode, "day")) {
                sendButton
                        .setTextColor(getResources().getColor(R.color.news_memo));
            } else {
                sendButton.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
            }
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
        }
    }

    /**
     * Stops the loading wheel first, even while finishing, then skips the dialog for a finishing
     * activity. Code 0 shows the under-review message and any other code the network message;
     * ExitDialogListener handles the button.
     */
    public void showReviewResult(final int code) {
        loadingWheel.stopSpinning();
        if (isFinishing())
            return;
        confirmDialog.setCancelable(false);
        String message = code == 0 ? "文章正在审核中，请稍后查看" : "网络不给力";
        confirmDialog.showPrompt("", message, "",
                "确定", "");
        confirmDialog.setListener(new ExitDialogListener(
                this));
        confirmDialog.show();
    }
    /**
     * 加载精彩文章
     */
    final void loadWonderfulNews() {
        // Uses its own Handler with NewsDetailCallback instead of the shared handler.
        Handler h = new Handler(new NewsDetailCallback(this));
        final String url = "http://app.portal.example/shoujikehuduan/interface_wonderfulnews.php?aid="
                + articleId;
        HttpRequests.getSimple(0, h, url);
    }
    /**
     * 加载最新评论
     */
    final void loadLatestComments() {
        // Asks for the first 20 threads with an empty Com_minid, tagged 3 on the shared handler.
        firstLoad = false;
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Com_news_id", articleId));
        params.add(new BasicNameValuePair("Com_num", "20"));
        params.add(new BasicNameValuePair("Com_minid", ""));
        SharedPreferences loginString = this.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = loginString.getString("token", null);
        token = (token == null ) ? "" : token;
        params.add(new BasicNameValuePair("token",token));
        HttpRequests.postFormIfConnected(this, 3, handler, "http://app.portal.example/shoujikehuduan/feedback_iphone_list331.php", params,
                null);
    }
    /**
     * 加载更多评论
     */
    final void loadMoreComments() {
        // Paging cursor: the Com_id of the last item in the last loaded thread, sent as Com_minid.
        // At least one thread must be loaded, because an empty list makes get throw
        // IndexOutOfBoundsException.
        ArrayList<ContentValues> commentGroup = newComments.get(newComments.size() - 1);
        String commentId = commentGroup.get(commentGroup.size()-1).getAsString("Com_id");
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Com_news_id", articleId));
        params.add(new BasicNameValuePair("Com_num", "20"));
        params.add(new BasicNameValuePair("Com_minid", commentId));
        SharedPreferences loginString = this.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = loginString.getString("token", null);
        token = (token == null ) ? "" : token;
        params.add(new BasicNameValuePair("token",token));
        // Tagged 4 on the shared handler.
        HttpRequests.postFormIfConnected(this, 4, handler, "http://app.portal.example/shoujikehuduan/feedback_iphone_list331.php", params,
                null);
    }
    /**
     * Parses the first page. msg.obj holds JSON text with hot and new arrays, and each element is
     * an array that JsonParser turns into one thread. Both lists are reset first, so a reload
     * replaces the threads instead of adding to them. A null obj only shows a toast.
     */
    void handleHotComments(Message msg) {
        if (msg.obj != null) {
            hotComments.clear();
            newComments.clear();
            try {
                JSONObject myObject = new JSONObject((String) msg.obj);
                JSONArray news = myObject.getJSONArray("hot");
                JsonParser parser = new JsonParser();
                for (int i = 0; i < news.length(); i ++) {
                    List<ContentValues> pinglun = parser.parseContentValuesList(news.getJSONArray(i));
                    if (pinglun != null) {
                        hotComments.add((ArrayList<ContentValues>) pinglun);
                    }
                }
                // 清空热门评论
                hotComments.clear();
                news = myObject.getJSONArray("new");
                parser = new JsonParser();
                for (int i = 0; i < news.length(); i ++) {
                    List<ContentValues> pinglun = parser.parseContentValuesList(news.getJSONArray(i));
                    if (pinglun != null) {
                        newComments.add((ArrayList<ContentValues>) pinglun);
                    }
                }
                // Fewer than 20 threads means the first page already holds all of them, so the
                // footer shows its done label and noMoreComments is set.
                if(newComments.size() < 20){
                    footWheel.stopSpinning();
                    footWheel.setVisibility(View.GONE);
                    footLabel.setText("已显示全部评论");
                    noMoreComments = true;
                }

                commentAdapter.notifyDataSetChanged();

                // Runs the deferred scroll to the comment header now that the rows exist.
                if(scrollToTopPending){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(2, 0);
                    layoutManager.setStackFromEnd(true);
                    scrollToTopPending = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                footWheel.stopSpinning();
                footWheel.setVisibility(View.GONE);
                footLabel.setText("已显示全部评论");

                noMoreComments = true;
                HeaderFooterHelper.removeFooter(recyclerView);
            }
        } else {
            Toast.makeText(NewsWebActivity.this, "刷新失败，请重新尝试", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Appends a later page to newComments. Unlike the first page, the short-page check counts only
     * this reply, so 19 threads coming back marks the end. Any exception, including a failed cast
     * of msg.obj, ends paging but leaves the footer in place.
     */
    void handleNewComments(Message msg) {
        // 获取更多评论
        if (msg.obj != null) {
            try {
                JSONObject myObject = new JSONObject((String) msg.obj);
                JSONArray news = myObject.getJSONArray("new");
                JsonParser parser = new JsonParser();
                for (int i = 0; i < news.length(); i++) {
                    List<ContentValues> pinglun = parser.parseContentValuesList(news.getJSONArray(i));
                    if (pinglun != null) {
                        newComments.add((ArrayList<ContentValues>)pinglun);
                    }
                }
                // Example: 20 threads keep paging on; 7 threads set the done label.
                if(news.length() < 20){
                    footWheel.stopSpinning();
                    footWheel.setVisibility(View.GONE);
                    footLabel.setText("已显示全部评论");

                    noMoreComments = true;
                }
                commentAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                footWheel.stopSpinning();
                footWheel.setVisibility(View.GONE);
                footLabel.setText("已显示全部评论");
                noMoreComments = true;
            }
        } else {
            Toast.makeText(NewsWebActivity.this, "加载失败，请稍后重试",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the placeholder at once, then looks for a disk-cache file named by
     * Md5FileNameGenerator for the URL under the app data Cache folder. A cached file is decoded
     * as a GIF drawable; if decoding fails, the placeholder stays. Without a cached file, a new
     * thread runs ImageDownloadTask for the URL and view.
     */
    void loadImage(String url, ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        // 查找缓存
        String fileKey = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url);
        File file = new File(AppConfig.APP_DATA_DIR + "Cache" + "/" + fileKey);
        if (file.exists()) {
            try {
                // 以GIF方式加载缓存图片
                GifDrawable drawable = new GifDrawable(file);
                imageView.setImageDrawable(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 缓存不存在，下载回来
            new Thread(new ImageDownloadTask(this, url, imageView)).start();
        }
    }
    private class JsBridge {
        @JavascriptInterface
        public void onTouPiao() {
            // Records a vote once per article: a row goes into toupiao only when none exists for
            // this id.
            if (DatabaseManager.getInstance(NewsWebActivity.this)
                    .queryByColumn("toupiao", "id", articleId).isEmpty()) {
                ContentValues toupiao = new ContentValues();
                toupiao.put("id", articleId);
                toupiao.put("message", "-");
                DatabaseManager.getInstance(NewsWebActivity.this)
                        .insert("toupiao", toupiao);

            }
        }
        @JavascriptInterface
        public void about(String pinglun) {
        }
        @JavascriptInterface
        public void click_comment() {
            // Opens CommentActivity for this article with request code 0 and the slide-left
            // animation.
            Intent it = new Intent();
            it.putExtra("id", articleId);
            it.setClass(NewsWebActivity.this, CommentActivity.class);
            startActivityForResult(it, 0);
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_left_out);
        }
        @JavascriptInterface
        public void advertisement(String url) {
            // 任务处理
            new MissionManager(NewsWebActivity.this)
                    .submitMission("mis_22");
            ContentValues webData = new ContentValues();
            webData.put("url", url);
            webData.put("title", "");
            webData.put("img", "");
            webData.put("ispush", false);
            Intent intent = new Intent(NewsWebActivity.this,
                    CustomerWebActivity.class);
            intent.putExtra("data", webData);
            ActivityLauncher.startActivity(NewsWebActivity.this, intent);
        }
        @JavascriptInterface
        public void pic(String link) {
            Intent intent = new Intent(NewsWebActivity.this,
                    AtlasActivity.class);
            // The gallery starts at the index of the tapped link. With duplicate links the last
            // match wins, and with no match it starts at 0. The whole image list is passed along.
            int startAt = 0;
            for (int i = 0; i < imageList.size(); i++) {
                String data = imageList.get(i).getAsString("link");
                if (TextUtils.equals(data, link)) {
                    startAt = i;
                }
            }
            intent.putExtra("images", imageList);
            intent.putExtra("id", articleId);
            intent.putExtra("cnm", channelTitle.getText().toString());
            intent.putExtra("title",
                    articleInfo.getAsString("title"));
            intent.putExtra("current", startAt);
            ActivityLauncher.startActivity(NewsWebActivity.this, intent);
        }
    }


    /**
     * Row layout: position 0 is the WebView, 1 the share and recommendations row, 2 the comment
     * title, and then either a single empty row or one row per thread.
     */
    public class CommentAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final NewsWebActivity activity = NewsWebActivity.this;
        @Override
        public int getItemCount() {
            // Example with no hot threads: hotCommentCount is -1 + 2 = 1. Five threads in
            // newComments give 1 + 2 + 5 = 8 rows, three fixed and five threads; no threads give 4
            // rows, the fourth being the empty row.
            int hotCommentCount = -1;
            if (!hotComments.isEmpty()) {
                // 加上“热门评论”标题
                hotCommentCount = hotComments.size();
            }
            hotCommentCount += 2;
            int newCommentCount = -1;
            if (!newComments.isEmpty()) {
                newCommentCount = newComments.size();
            } else {
                newCommentCount = 1;
            }
            // webview + 分享 + 最新评论标题
            return hotCommentCount + 2 + newCommentCount;
        }
        @Override
        public int getItemViewType(int position) {
            // Every position from 3 on is a comment row, except position 3 when there are no
            // threads, which becomes the empty placeholder.
            int viewType = typeComment;
            if (position == 0) {
                viewType = typeWebView;
            } else if (position == 1) {
                // 分享及推荐区
                viewType = 1;
            } else if (position == 2) {
                viewType = viewTypeHeader;
            } else {
                if (newComments.isEmpty()) {
                    // 显示空布局
                    if (position == 3) {
                        viewType = typeEmpty;
                    }
                }
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                                     final int i) {
            switch (getItemViewType(i)) {
                case typeWebView:
                    // 自动聚焦
                    webView.requestFocus();
                    break;
                case viewTypeHeader:
                    String title = "最新评论";
                    if (i == 0 && !hotComments.isEmpty()) {
                        title = "热门评论";
                    }
                    ((TitleViewHolder) holder).titleText.setText(title);
                    break;
                case typeComment:
                    ((CommentViewHolder) holder).container.removeAllViews();
                    final ArrayList<ContentValues> comments = getCommentsAt(i);
                    // The last item of a thread is the comment shown in the row; the items before
                    // it are its quoted floors.
                    final ContentValues comment = comments.get(comments
                            .size() - 1);
                    final String commentId = comment
                            .getAsString("Com_id");
                    // 头像
                    if (!comment.getAsString("Com_user_face").equals(
                            ((CommentViewHolder) holder).avatar.getTag())) {
                        imageLoader.displayImage(comment.getAsString("Com_user_face"),
                                ((CommentViewHolder) holder).avatar, QDApplication.avatarOptions);
                        ((CommentViewHolder) holder).avatar.setTag(comment.getAsString("Com_user_face"));
                    }
                    ((CommentViewHolder) holder).userName.setText(comment
                            .getAsString("Com_user"));
                    ((CommentViewHolder) holder).userName.setTextColor(Color
                            .parseColor(comment.getAsString("Com_uncolor")));
                    ((CommentViewHolder) holder).commentTime.setText(comment
                            .getAsString("Com_news_time"));
                    ((CommentViewHolder) holder).commentContent.setText(comment
                            .getAsString("Com_text"));
                    // 点赞布局
                    if (likedComments.contains(commentId)) {
                        ((CommentViewHolder) holder).praiseIcon
                                .setImageResource(R.mipmap.praise_already);
                    } else {
                        if (TextUtils.equals(QDApplication.themeMode,
                                "day")) {
                            ((CommentViewHolder) holder).praiseIcon
                                    .setImageResource(R.mipmap.praise_day);
                        } else {
                            ((CommentViewHolder) holder).praiseIcon
                                    .setImageResource(R.mipmap.praise_night);
                        }
                    }
                    ((CommentViewHolder) holder).goodCount.setText(comment
                            .getAsString("Com_good"));
                    // A one-item thread has no floors, so its container is hidden.
                    if (comments.size() > 1) {
                        ((CommentViewHolder) holder).container.setVisibility(View.VISIBLE);
                        addFloorViews(((CommentViewHolder) holder).container, comments);
                    } else {
                        ((CommentViewHolder) holder).container
                                .setVisibility(View.GONE);
                    }
                    ((CommentViewHolder) holder).praiseIcon
                            .setOnClickListener(new LikeClickListener(
                                    this, commentId, comment));
                    ((CommentViewHolder) holder).itemView
                            .setOnClickListener(new ReplyClickListener(
                                    this, i));
                    break;
            }
        }
        /**
         * Maps an adapter position to a thread. With no hot threads the first three rows are
         * fixed, so position 3 is newComments index 0 and position 7 is index 4.
         */
        final ArrayList<ContentValues> getCommentsAt(int position) {
            if (!hotComments.isEmpty()) {
                // 除去webview、最新评论头部
                if (position < hotComments.size() + 1) {
                    // 获取热门评论
                    return hotComments.get(position - 3);
                } else { // 最新评论
                    return newComments.get(position
                            - (hotComments.size() + 2));
                }
            } else {
                return newComments.get(position - 3);
            }
        }
        // 动态添加楼层
        private void addFloorViews(LinearLayout container,
                                   ArrayList<ContentValues> pinglun) {
            // 楼层总数
            int totalFloor = pinglun.size() - 1;
            // totalFloor leaves out the last item, which is the comment itself. Floors with index
            // up to 5 are nested: each is added into the container_rl of the floor added before
            // it, from the highest index down, so floor 0 ends up innermost. Floors from 6 on are
            // added flat to the outer container. Example: 10 items give totalFloor 9 and start 5,
            // so floors 5 to 0 are nested and floors 6, 7 and 8 are flat; 4 items give start 2 and
            // no flat floors.
            LinearLayout topContainer = container;
            // 首先，倒序嵌套加入前几层楼
            int start = (totalFloor - 1 <= 5) ? totalFloor - 1 : 5;
            for (int i = start; i >= 0; i--) {
                LinearLayout floor = buildFloorView(pinglun.get(i), i);
                // 用上一个楼层的的占位，把自己显示到上一个楼层的占位布局
                topContainer.addView(floor);
                topContainer = (LinearLayout) floor
                        .findViewById(R.id.container_rl);
            }
            // 其次，从第7楼起依次平铺加入
            for (int i = 6; i < totalFloor; i++) {
                LinearLayout floor = buildFloorView(pinglun.get(i), i);
                LinearLayout.LayoutParams floorLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The -5 px top margin pulls each flat floor up against the one above it.
                floorLayoutParams.setMargins(0, -5, 0, 0);
                floor.setLayoutParams(floorLayoutParams);
                container.addView(floor);
            }
        }
        private LinearLayout buildFloorView(ContentValues floorData,
                                                     int floorIndex) {
            // Inflated without a parent, so layout parameters from the XML root are dropped; the
            // flat branch of addFloorViews sets its own.
            LinearLayout floor = (LinearLayout) LayoutInflater.from(
                    NewsWebActivity.this).inflate(
                    R.layout.item_louceng, null);
            TextView userName = (TextView) floor
                    .findViewById(R.id.tv_name_louceng);
            TextView floorIndexView = (TextView) floor
                    .findViewById(R.id.tv_index_louceng);
            TextView commentView = (TextView) floor
                    .findViewById(R.id.tv_content_louceng);
            userName.setText(floorData.getAsString("Com_user"));
            userName.setTextColor(Color.parseColor(floorData.getAsString("Com_uncolor")));
            commentView.setText(floorData.getAsString("Com_text"));
            // Shows a 1-based floor number, so index 0 reads 1.
            floorIndexView.setText(String.valueOf(floorIndex + 1));
            return floor;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (getItemViewType(viewType)) {
                case typeWebView:
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_webview, parent, false);
                    holder = new WebViewHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_middle, parent, false);
                    holder = new ShareViewHolder(view);
                    break;
                case viewTypeHeader:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_pinglun_title, parent, false);
                    holder = new TitleViewHolder(view);
                    break;
                case typeEmpty:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_pinglun_empty, parent, false);
                    holder = new EmptyViewHolder(view);
                    break;
                case typeComment:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_pinglun, parent, false);
                    holder = new CommentViewHolder(view);
                    break;
            }
            return holder;
        }
        /**
         * Views of one comment row; container_rl receives the floor views built by addFloorViews.
         */
        public class CommentViewHolder extends
                RecyclerView.ViewHolder {

            LinearLayout container; // 楼层容器布局
            ImageView avatar; // 头像
            TextView userName; // 用户名
            TextView commentTime; // 评论时间
            TextView commentContent; // 评论内容
            ImageView praiseIcon; // 点赞图标
            TextView goodCount; // 点赞数量
            public CommentViewHolder(View view) {
                super(view);
                container = (LinearLayout) view
                        .findViewById(R.id.container_rl);
                avatar = (ImageView) view.findViewById(R.id.iv_head);
                userName = (TextView) view
                        .findViewById(R.id.commentId);
                commentTime = (TextView) view
                        .findViewById(R.id.commentTime);
                commentContent = (TextView) view
                        .findViewById(R.id.commentInfo);
                praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
                goodCount = (TextView) view.findViewById(R.id.tv_good);
            }
        }
        public class EmptyViewHolder extends RecyclerView.ViewHolder {
            public EmptyViewHolder( View view) {
                super(view);
            }
        }
        public class ShareViewHolder extends
                RecyclerView.ViewHolder implements OnClickListener {
            /**
             * Stores its views in activity fields rather than in the holder, so the activity keeps
             * one set and each newly created holder replaces it. Only the four share buttons get
             * click handling here.
             */
            public ShareViewHolder(View view) {
                super(view);
                weixinButton = ((LinearLayout) view
                        .findViewById(R.id.ll_weixin));
                friendsButton = ((LinearLayout) view
                        .findViewById(R.id.ll_pengyouquan));
                weiboButton = ((LinearLayout) view
                        .findViewById(R.id.ll_weibo));
                qqButton = ((LinearLayout) view
                        .findViewById(R.id.ll_qq));
                shareItem1 = (RelativeLayout) view
                        .findViewById(R.id.rl_1);
                shareItem2 = (RelativeLayout) view
                        .findViewById(R.id.rl_2);
                shareItem3 = (RelativeLayout) view
                        .findViewById(R.id.rl_3);
                shareIcon1 = (ImageView) view
                        .findViewById(R.id.iv_1);
                shareIcon2 = (ImageView) view
                        .findViewById(R.id.iv_2);
                shareIcon3 = (ImageView) view
                        .findViewById(R.id.iv_3);
                shareTitle1 = (TextView) view
                        .findViewById(R.id.tv_title_1);
                shareTitle2 = (TextView) view
                        .findViewById(R.id.tv_title_2);
                shareTitle3 = (TextView) view
                        .findViewById(R.id.tv_title_3);
                shareSource1 = (TextView) view
                        .findViewById(R.id.tv_source_1);
                shareSource2 = (TextView) view
                        .findViewById(R.id.tv_source_2);
                shareSource3 = (TextView) view
                        .findViewById(R.id.tv_source_3);
                shareComments1 = (TextView) view
                        .findViewById(R.id.tv_gentie_1);
                shareComments2 = (TextView) view
                        .findViewById(R.id.tv_gentie_2);
                shareComments3 = (TextView) view
                        .findViewById(R.id.tv_gentie_3);
                shareTime1 = (TextView) view
                        .findViewById(R.id.tv_time_1);
                shareTime2 = (TextView) view
                        .findViewById(R.id.tv_time_2);
                shareTime3 = (TextView) view
                        .findViewById(R.id.tv_time_3);
                weixinButton.setOnClickListener(this);
                friendsButton.setOnClickListener(this);
                weiboButton.setOnClickListener(this);
                qqButton.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // Each button shares the article title as both title and text, the intent's img as
                // the picture and shareLink as the address; only the platform key differs.
                switch (view.getId()) {
                    case R.id.ll_weixin:
                        // 微信
                        String title = articleInfo
                                .getAsString("title");
                        shareHelper.shareShortUrl(title, title,
                                articleData.getAsString("img"),
                                shareLink, false, "WEIXIN");
                        break;
                    case R.id.ll_pengyouquan:
                        // 朋友圈
                        title = articleInfo
                                .getAsString("title");
                        shareHelper.shareShortUrl(title, title,
                                articleData.getAsString("img"),
                                shareLink, false, "WEIXIN_CIRCLE");
                        break;
                    case R.id.ll_weibo:
                        // 微博
                        title = articleInfo
                                .getAsString("title");
                        shareHelper.shareShortUrl(title, title,
                                articleData.getAsString("img"),
                                shareLink, false, "SINA");
                        break;
                    case R.id.ll_qq:
                        // QQ
                        title = articleInfo
                                .getAsString("title");
                        shareHelper.shareShortUrl(title, title,
                                articleData.getAsString("img"),
                                shareLink, false, "QQ");
                        break;
                }
            }
        }
        public class TitleViewHolder extends
                RecyclerView.ViewHolder {
            TextView titleText;
            public TitleViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.tv_title);
            }
        }
        // 初始化WebView
        public class WebViewHolder extends RecyclerView.ViewHolder {
            /**
             * Creating this holder sets the activity's webView field, reads articleData from the
             * intent and runs loadArticleData, so article setup waits until the RecyclerView
             * creates row 0.
             */
            final CommentAdapter adapter = CommentAdapter.this;
            @SuppressLint("SetJavaScriptEnabled")
            public WebViewHolder(View view) {
                super(view);
                webView = (WebView) view
                        .findViewById(R.id.wv);
                // Zero is a fully transparent colour, so the layout behind the page shows through.
                webView.setBackgroundColor(0);// 设置背景色
                webView.setWebViewClient(new WebPageClient(this)); // 控制网页加载
                // Page scripts reach JsBridge as the global object demo.
                webView.addJavascriptInterface(new JsBridge(), // 加载JavaScript
                        "demo");
                webView.setWebChromeClient(new WebProgressClient(this));
                // 字体缩放与左滑手势由 onTouch 处理
                webView.setOnTouchListener(NewsWebActivity.this);
                // 应用设置
                com.tencent.smtt.sdk.WebSettings webSettings = webView
                        .getSettings();
                // JavaScript is needed for the template's click handlers. Caching is off and the
                // cache mode bypasses stored copies, so every load reads news.html afresh.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAppCacheEnabled(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setDomStorageEnabled(true);
                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                // 设置webview内容
                // 解析文档信息
                articleData = getIntent().getParcelableExtra("data");
                // articleData must be set before this call, because loadArticleData reads cnm and
                // id from it.
                loadArticleData();
            }
        }
    }
    /**
     * Created in onCreate with floorClickListener; its dismissal hides the barcode view.
     */
    SharePopupWindow shareMenu; // 分享菜单
    /**
     * Slots in the recommendation row; their views are assigned by ShareViewHolder.
     */
    RelativeLayout shareItem1; // 推荐条目1
    RelativeLayout shareItem2; // 推荐条目2
    RelativeLayout shareItem3; // 推荐条目3
    ImageView shareIcon1;
    ImageView shareIcon2;
    ImageView shareIcon3;
    TextView shareTitle1;
    TextView shareTitle2;
    TextView shareTitle3;
    TextView shareSource1;
    TextView shareSource2;
    TextView shareSource3;
    TextView shareComments1;
    TextView shareComments2;
    TextView shareComments3;
    TextView shareTime1;
    TextView shareTime2;
    TextView shareTime3;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    CommentAdapter commentAdapter;
    private View footerView;

    /**
     * Hides the barcode view that the share path made visible.
     */
    @Override
    public void onDismiss() {
        barcodeView.setVisibility(View.GONE);
    }

    /**
     * Looks for the first recommended item with the given id, opens it and stops; an id with no
     * match does nothing.
     */
    void openNewsItem(final String id) {
        // 查找文档信息
        for (int i = 0; i < newsList.size(); i++) {
            // 查找完整文档信息
            ContentValues news = newsList.get(i);
            if (TextUtils.equals(news.getAsString("id"), id)) {
                // A non-empty url takes precedence over newstype: live-site addresses open
                // LiveActivity and all others open CustomerWebActivity with an empty title.
                String url = news.getAsString("url"); // 有外链时直接打开
                if (!TextUtils.isEmpty(url)) {
                    Intent intent;
                    if (url.startsWith("http://live.portal.example")) {
                        intent = new Intent(this,
                                LiveActivity.class);
                        intent.putExtra("id",
                                news.getAsString("id"));
                        intent.putExtra("url", url);
                        intent.putExtra("img",
                                news.getAsString("img"));
                        ActivityLauncher.startActivity(this, intent);
                    } else {
                        intent = new Intent(this,
                                CustomerWebActivity.class);
                        ContentValues data = new ContentValues();
                        data.put("url", news.getAsString("url"));
                        data.put("title", "");
                        data.put("img", news.getAsString("img"));
                        data.put("ispush", false);
                        intent.putExtra("data", data);
                        ActivityLauncher.startActivity(this, intent);
                    }
                }else {
                    Intent intent;
                    // Without a url the type chooses the screen: spe opens the topic page, pic the
                    // gallery with subject as title, and small another copy of this activity with
                    // the item as its data. Other types open nothing.
                    switch (news.getAsString("newstype")) {
                        // 专题
                        case "spe":
                            intent = new Intent(this,
                                    ZhuanTiActivity.class);
                            intent.putExtra("img", news.getAsString("img"));
                            intent.putExtra("id", news.getAsString("id"));
                            ActivityLauncher.startActivity(this, intent);
                            break;
                        // 图集
                        case "pic":
                            intent = new Intent(this,
                                    AtlasActivity.class);
                            intent.putExtra("id", news.getAsString("id"));
                            intent.putExtra("title", news.getAsString("subject"));
                            intent.putExtra("cnm",
                                    news.getAsString("cnm"));
                            ActivityLauncher.startActivity(this, intent);
                            break;
                        // 小文档
                        case "small":
                            intent = new Intent(this,
                                    NewsWebActivity.class);
                            intent.putExtra("data", news);
                            ActivityLauncher.startActivity(this, intent);
                            break;
                    }
                }
                break;
            }
        }
    }


}
