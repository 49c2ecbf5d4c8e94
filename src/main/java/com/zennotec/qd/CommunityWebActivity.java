/*
 * Shows one forum topic page by page: the page's JSON is fetched, filled into the HTML templates,
 * written to a private file and loaded into the WebView. The WebView's link clicks are caught to
 * turn pages, open boards, open outside links or start a reply. A reply may carry up to six
 * pictures; they are compressed, uploaded through fileUploadHandler, and their returned URLs are
 * added as [img] tags to the body that commit() posts with a signed timestamp and nonce.
 * currentPage and totalPage are shared by the JSON handler, the link handler and makeHtml, while
 * path, currentNum, uploadNum and uploadTotal link the picture slots to the upload count. The
 * topic's ContentValues from the launching Intent are set in onCreate, and every later load,
 * favorite toggle, share and post reads them.
 */
package com.zennotec.qd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.net.NetHelper;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.EncryptionUtil;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.ImageCache;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.NewShareHelper;
import com.zennotec.qd.util.S;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, checkbox, text-change and touch listener for its own views, so each callback
 * below checks which view or state it is handling.
 */
public class CommunityWebActivity extends StackManageActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher,
		View.OnTouchListener {

	// 拼接html文件内容
	final String htmlHead = "<!DOCTYPE HTML><html><head><meta http-equiv=\"Content-Type\" "
			+ "content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" "
			+ "content=\"width=device-width,user-scalable=no\"/><meta name=\"description\"/><meta "
			+ "name=\"format-detection\" content=\"telephone=no\"><title>青青岛社区</title><link href=\"styleWap.css\" "
			+ "rel=\"stylesheet\" type=\"text/css\"></head><body class=\"{{font_setting}}\">"
			+ "<div class=\"g-box-1\">";
	/**
	 * Each {{html.master.*}} placeholder is replaced in makeHtml with the HTML-encoded field of
	 * the same name from the topic's master object.
	 */
	final String htmlTitle = "<h2>{{html.master.title}}</h2><!--楼主 s--><div class=\"g-box-2\"><div class=\"m-user\">"
			+ "<img src=\"{{html.master.face}}\" class=\"m-pic-1\"/><strong>楼主：{{html.master.master}}</strong><span>"
			+ "<i>{{html.master.state}}</i>{{html.master.create_at}}</span></div></div>";
	/**
	 * Used in place of htmlTitle when the master object has an empty title.
	 */
	final String htmlNoTitle = "<h2>对不起，您要查看的帖子不存在。</h2>";
	final String htmlBoard = "<!--板块超链 s--><div class=\"g-box-3\"><img src=\"{{board.board_logo}}\"/>"
			+ "<strong>{{board.board_name}}<br><span class=\"f-fc-1\">{{board.board_describe}}</span> </strong>"
			+ "<a href=\"/board/{{board.board_id}}/{{board.board_name}}\" class=\"f-fc-2\">进入论坛</a></div>"
			+ "<!--板块超链 e-->";
	final String htmlPosts = "<div class=\"g-box-4\"> <strong class=\"m-tit\"><a href=\"/reply/{{post.author}}\">"
			+ "<img src=\"ico-ft.png\"/></a>"
			+ "{{post.floor}}楼 {{post.author}}</strong><div class=\"m-tex-2\">{{post.content}}</div></div>";
	/**
	 * Ends inside an open <a href="/prev" tag, so makeHtml can add the disabled attributes before
	 * htmlPageTwo closes the tag. The jump button sends the typed text to /jump/<text>.
	 */
	final String htmlPageOne = "<!--分页符--><div class=\"m-pag\"><div class=\"m-go\">"
			+ "<input type=\"text\" class=\"u-ipt-1\" id=\"jumppage\">"
			+ "<em class=\"m-fc-2\">页</em><i class=\"u-btn-1\" onclick=\"jump(document.getElementById('jumppage').value)\">确定</i></div>"
			+ " <a href=\"/prev\"";
	/**
	 * Closes the previous-page anchor, shows page/total, and opens the next-page anchor the same
	 * way htmlPageOne opened the previous one.
	 */
	final String htmlPageTwo = ">上一页</a> <span>{{page}}/{{page_total}}</span>"
			+ " <a href=\"/next\"";
	final String htmlFoot = ">下一页</a></div></div><script type=\"text/javascript\">"
			+ "function jump(num){location.href=\"/jump/\" + num;}</script></body></html>";

	WebView webView;
	private TextView tv_pinglun;
	CheckBox cb_shoucang;
	/**
	 * Topic data from the Intent extra "data". This code reads topic_id, board_id and subject from
	 * it.
	 */
	ContentValues value;
	// 加载进度条
	ProgressDialog pd;
	// 自定义分享面板
	View fenxiang_item1;
	private ImageView iv_zz_barcode;
	private RelativeLayout rl_item2;
	private EditText et_message;
	private TextView tv_cancle;
	private TextView tv_send;
	private TextView tv_title;
	private HorizontalScrollView hsv_pic;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	private ImageView iv_four;
	private ImageView iv_five;
	private ImageView iv_six;
	private TextView tv_hint;
	private int currentNum;// 现在要传入哪个位置
	private int uploadNum;// 现在已经上传几个
	private int uploadTotal;// 需要上传几个

	private SharedPreferences sp;

	// 分享
	NewShareHelper mShareHelper = null;
	// 当前页
	int currentPage = 1;
	// 总页数
	int totalPage = 1;
	/**
	 * Local file paths of the six picture slots. Index = slot number - 1, and null means the slot
	 * is empty.
	 */
	private String[] path = new String[6];
	// 图片链接
	private List<String> imagePaths = new ArrayList<String>();
	protected ImageLoader imageLoader;
	/**
	 * Caches in memory and on disc, and shows the empty-slot drawable while a chosen picture is
	 * loading.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(R.drawable.baoliao_addpic).build();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_web_act_layout);

		mShareHelper = new NewShareHelper(this);

		// The "login" preferences supply username and psw, which gate replying and are sent with
		// each post.
		sp = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		pd = new ProgressDialog(CommunityWebActivity.this);
		pd.setMessage(getString(R.string.loading));
		// The dialog shows before the first request and is dismissed by onPageFinished or by the
		// load-failure path in getPageData.
		pd.show();

		webView = (WebView) findViewById(R.id.webView);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		iv_zz_barcode = (ImageView) findViewById(R.id.iv_zz_barcode);
		fenxiang_item1 = findViewById(R.id.rl_item1);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		iv_fenxiang.setOnClickListener(this);
		cb_shoucang = (CheckBox) findViewById(R.id.cb_shoucang);
		tv_pinglun.setOnClickListener(this);
		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_four = (ImageView) findViewById(R.id.iv_four);
		iv_five = (ImageView) findViewById(R.id.iv_five);
		iv_six = (ImageView) findViewById(R.id.iv_six);

		tv_hint = (TextView) findViewById(R.id.tv_hint);

		// Slot 1 is the default target for the next picture chosen.
		currentNum = 1;
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		et_message.addTextChangedListener(this);
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				pd.dismiss();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				// Shown again for every page start, including each paged reload of the local file,
				// and hidden by onPageFinished.
				pd.show();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean result = true;
				if (url.startsWith("file:///reply/")) {
					// With no stored username the register screen opens. With a username but no
					// password a toast shows. Only with both does the reply panel open.
					if (TextUtils.isEmpty(sp.getString("username", ""))) {
						Intent intent = new Intent(CommunityWebActivity.this,
								Register.class);
						LauncherHelper.startActivity(CommunityWebActivity.this,
								intent);
					} else {
						if (TextUtils.isEmpty(sp.getString("psw", ""))
								|| sp.getString("psw", "").length() < 1) {
							Toast.makeText(CommunityWebActivity.this,
									getString(R.string.fatie_toast),
									Toast.LENGTH_LONG).show();
						} else {
							fenxiang_item1.setVisibility(View.GONE);
							iv_zz_barcode.setVisibility(View.VISIBLE);
							rl_item2.setVisibility(View.VISIBLE);
							tv_title.setText("回复跟帖");
							et_message.setHint("回复:"
									+ URLDecoder.decode(url.substring("file:///reply/"
											.length())));
						}
					}
					result = true;
				} else if (url.startsWith("http://")) {
					Intent intent = new Intent(CommunityWebActivity.this,
							CustomerWebBrowserActivity.class);
					ContentValues value = new ContentValues();
					value.put("url", url);
					value.put("title", "");
					value.put("img", "");
					value.put("ispush", false);
					intent.putExtra("data", value);
					LauncherHelper.startActivity(CommunityWebActivity.this,
							intent);
					result = true;
				} else if (url.startsWith("file:///prev")) {
					// Only requests a page when one exists before the current one. The page number
					// received in the response then sets currentPage again.
					if (!(currentPage - 1 < 1)) {
						--currentPage;
						getPageData(getUrl(currentPage));
					}
					result = true;
				} else if (url.startsWith("file:///next")) {
					// Only requests a page when currentPage + 1 does not exceed totalPage, the
					// value last returned by the server.
					if (!(currentPage + 1 > totalPage)) {
						++currentPage;
						getPageData(getUrl(currentPage));
					}
					result = true;
				} else if (url.startsWith("file:///jump/")) {
					String page = url.substring(url.lastIndexOf("/") + 1);
					if (!TextUtils.isEmpty(page) && TextUtils.isDigitsOnly(page)) {
						if (Integer.parseInt(page) >= 1
								&& Integer.parseInt(page) <= totalPage) {
							getPageData(getUrl(Integer.parseInt(page)));
						}
					}
					result = true;
				} else if (url.startsWith("file:///board/")) {
					Intent intent = new Intent(CommunityWebActivity.this,
							CommunityContentActivity.class);
					intent.putExtra("id",
							url.substring("file:///board/".length(), url.lastIndexOf("/")));
					intent.putExtra("luntan", URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1)));
					LauncherHelper.startActivity(CommunityWebActivity.this,
							intent);
					result = true;
				} else {
					// Any other scheme is left to the default WebViewClient behaviour.
					result = super.shouldOverrideUrlLoading(view, url);
				}

				return result;
			}

		});
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebSettings.setJavaScriptEnabled(true);

		value = getIntent().getParcelableExtra("data");

		// The favorite state is read before the listener is attached at the next step, so setting
		// the initial checked state does not insert or delete a row.
		List<ContentValues> cvs = DBHandler
				.getInstance(CommunityWebActivity.this).selectTable(
						"favorite",
						"topic_id",value.getAsString("topic_id"));
		if (cvs.size() > 0) {
			cb_shoucang.setChecked(true);
		} else {
			cb_shoucang.setChecked(false);
		}
		cb_shoucang.setOnCheckedChangeListener(this);

		// First request always uses page 1. Later pages come from the pager links.
		getPageData(getUrl(currentPage));

		// A fling closes the screen only when it moves right faster than 800 px/s, covers more
		// than 200 px, and is more horizontal than vertical; e.g. dx 300, dy 50 at 1000 px/s
		// closes it.
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						float x = e2.getX() - e1.getX();
						float y = e2.getY() - e1.getY();
						boolean result = true;
						if (velocityX > 800.0F
								&& x > 200.0F
								&& Math.abs(x) > Math.abs(y)) {
							S.i("右滑");
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
						} else {
							result = super.onFling(e1, e2, velocityX, velocityY);
						}

						return result;

					}

				});

		// Every touch on the WebView is passed to the gesture detector, so the right fling works
		// over the page content.
		webView.setOnTouchListener(this);
	}

	/**
	 * The share helper sees every result first. Request code 0 with RESULT_OK (-1) comes from the
	 * picture picker. currentNum selects the slot the picture goes into.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		mShareHelper.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == -1) {
			// Each case shows the picture rotated by its stored orientation, reveals the next
			// slot, records the path, and scrolls the strip: left for slots 1–3, right for 4–6.
			// Slots therefore fill in order from the first.
			switch (currentNum) {
			case 1:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_one, defaultOptions);
				iv_one.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				tv_hint.setVisibility(View.GONE);
				iv_two.setVisibility(View.VISIBLE);
				path[0] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 2:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_two, defaultOptions);
				iv_two.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_three.setVisibility(View.VISIBLE);
				path[1] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 3:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_three, defaultOptions);
				iv_three.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_four.setVisibility(View.VISIBLE);
				path[2] = data.getStringExtra("path");
				scrollRelative(false);
				break;
			case 4:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_four, defaultOptions);
				iv_four.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_five.setVisibility(View.VISIBLE);
				path[3] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 5:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_five, defaultOptions);
				iv_five.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				iv_six.setVisibility(View.VISIBLE);
				path[4] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			case 6:
				imageLoader
						.displayImage("file:///" + data.getStringExtra("path"),
								iv_six, defaultOptions);
				iv_six.setRotation(ImageCache.readPictureDegree(data.getStringExtra("path")));
				path[5] = data.getStringExtra("path");
				scrollRelative(true);
				break;
			}
		}
	}

	/**
	 * 获取加载页面的url
	 * 
	 * @param currentPageNum
	 */
	private String getUrl(int currentPageNum) {

		// For topic_id 5, board_id 7 and page 2 the query string is topic_id=5&board_id=7&page=2.
		StringBuffer sb = new StringBuffer();
		sb.append("http://club.bayportal.example/imobile/topic_new.php?");
		sb.append("topic_id=" + value.getAsString("topic_id"));
		sb.append("&");
		sb.append("board_id=" + value.getAsString("board_id"));
		sb.append("&page=" + currentPageNum);
		return sb.toString();
	}

	/**
	 * 获取页面内容
	 */
	private void getPageData(String newUrl) {

		// The handler runs on the UI thread when the request returns. If the reply is null,
		// nothing is rendered.
		ServerRequest.sendPostRequest(CommunityWebActivity.this, 0,
				new Handler() {
					@SuppressWarnings("rawtypes")
					@Override
					public void handleMessage(Message msg) {

						Object obj = msg.obj;
						try {
							if (obj != null) {
								JSONObject mJsonObject = new JSONObject(
										(String) msg.obj);
								// The server's page and page_total replace currentPage and
								// totalPage before makeHtml reads them, so the pager always
								// reflects the page actually returned.
								currentPage = mJsonObject.getInt("page");
								totalPage = mJsonObject.getInt("page_total");
								JSONParser jsonParser = new JSONParser();

								JSONObject masterJSON = mJsonObject
										.getJSONObject("html").getJSONObject(
												"master");
								ContentValues masterValue = jsonParser
										.convertJsonToContentValue(masterJSON);
								ContentValues boardValue;
								// A missing "board" object becomes an empty ContentValues, which
								// makes makeHtml leave out the board block.
								try {
									JSONObject boardJSON = mJsonObject
											.getJSONObject("board");
									boardValue = jsonParser
											.convertJsonToContentValue(boardJSON);
								} catch (JSONException e1) {
									e1.printStackTrace();
									boardValue = new ContentValues();
								}
								JSONArray jsonArrayPosts = mJsonObject
										.getJSONObject("html").getJSONArray(
												("posts"));
								List<ContentValues> posts = jsonParser
										.convertJSONArrayToList(jsonArrayPosts);

								String html = makeHtml(masterValue, boardValue,
										posts);
								webView.loadUrl("file://" + storeHtml(html));

								// 存储浏览过的信息
								DBHandler dbHandler = DBHandler
										.getInstance(CommunityWebActivity.this);
								// A read record with type "1" is added only when none exists yet
								// for this topic and board, so revisiting or paging adds no
								// duplicates.
								List<ContentValues> readContentValues = dbHandler
										.selectTableThree("read", "type", "1",
												"topic_id",
												value.getAsString("topic_id"),
												"board_id",
												value.getAsString("board_id"));
								if (readContentValues.size() == 0) {
									ContentValues values = new ContentValues();
									values.put("id", "");
									values.put("topic_id",
											value.getAsString("topic_id"));
									values.put("board_id",
											value.getAsString("board_id"));
									values.put("type", "1");
									dbHandler.insertTableByName("read", values);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(CommunityWebActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, newUrl);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private String makeHtml(ContentValues masterValue, ContentValues boardValue,
			List<ContentValues> posts) {

		// 读取页面字体设置
		SharedPreferences sp = getApplicationContext()
				.getSharedPreferences("font", Context.MODE_PRIVATE);
		// Font size "l" adds the m-big body class, "m" adds none, and "s" adds m-sm. When no
		// preference is stored, "m" is used.
		String tem = "";
		switch (sp.getString("currentFontSize", "m")) {
		case "l":
			tem = htmlHead.replace("{{font_setting}}", "m-big");
			break;
		case "m":
			tem = htmlHead.replace("{{font_setting}}", "");
			break;
		case "s":
			tem = htmlHead.replace("{{font_setting}}", "m-sm");
			break;
		}
		// An empty title renders the not-found heading instead of the master block.
		if (TextUtils.isEmpty(masterValue.getAsString("title"))) {
			tem += htmlNoTitle;
		} else {
			tem += htmlTitle.replace("{{html.master.title}}",
					TextUtils.htmlEncode(masterValue.getAsString("title")))
					.replace("{{html.master.face}}",
							TextUtils.htmlEncode(masterValue.getAsString("face")))
					.replace("{{html.master.master}}",
							TextUtils.htmlEncode(masterValue.getAsString("master")))
					.replace("{{html.master.state}}",
							TextUtils.htmlEncode(masterValue.getAsString("state")))
					.replace("{{html.master.create_at}}",
							TextUtils.htmlEncode(masterValue.getAsString("create_at")));
		}
		tem += "<div class=\"m-tex\">";
		// The topic body is inserted as is, without encoding, so markup in the server's text is
		// kept.
		if (!TextUtils.isEmpty(masterValue.getAsString("main"))) {
			tem += masterValue.getAsString("main");

		}
		tem += "</div><!--楼主 s-->";
		// The board link is added only when the response had a board object.
		if (boardValue.size() != 0) {
			tem += htmlBoard
					.replace("{{board.board_logo}}",
							TextUtils.htmlEncode(boardValue.getAsString("board_logo")))
					.replace("{{board.board_name}}",
							TextUtils.htmlEncode(boardValue.getAsString("board_name")))
					.replace("{{board.board_describe}}",
							TextUtils.htmlEncode(boardValue.getAsString("board_describe")))
					.replace("{{board.board_id}}",
							TextUtils.htmlEncode(boardValue.getAsString("board_id")));
		}
		if (posts != null) {
			Iterator<ContentValues> iterator = posts.iterator();
			while (iterator.hasNext()) {
				ContentValues contentValues = (ContentValues) iterator.next();
				// Each post adds one htmlPosts block, in list order.
				tem += htmlPosts.replace("{{post.author}}",
						TextUtils.htmlEncode(contentValues.getAsString("author")))
						.replace("{{post.floor}}",
								TextUtils.htmlEncode(contentValues.getAsString("floor")))
						.replace("{{post.content}}",
								contentValues.getAsString("content"));
			}
		}
		// On page 1 the previous link gets class sel and a no-op onclick. On the last page the
		// next link does too, so page 3 of 3 marks only "next" and page 1 of 1 marks both.
		tem += htmlPageOne;
		if (currentPage == 1) {
			tem += "class=\"sel\" onclick=\"javascript:;\"";
		}
		tem += htmlPageTwo
				.replace("{{page}}", currentPage + "")
				.replace("{{page_total}}", totalPage + "");
		if (currentPage == totalPage) {
			tem += "class=\"sel\" onclick=\"javascript:;\"";
		}
		tem += htmlFoot;
		return tem;
	}

	/**
	 * 存储html到文件
	 * 
	 * @param content
	 * @return
	 */
	private String storeHtml(String content) {

		// Overwrites the single file club_content.html in the app's private files dir on every
		// load. Returns null if writing fails.
		String filePath = null;
		byte[] data = content.getBytes();
		try {
			FileOutputStream outStream = this.openFileOutput(
					"club_content.html", Context.MODE_PRIVATE);
			outStream.write(data);
			outStream.flush();
			outStream.close();
			filePath = getFilesDir() + File.separator + "club_content.html";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * 处理html分享的url
	 * 
	 * @param board_id
	 * @param topic_id
	 * @return
	 */
	private String buildContentUrl(String board_id, String topic_id) {

		// For board 7 and topic 5 the path part is showAnnounce_7_5_1_0.htm. This web address is
		// what the share panel sends.
		StringBuffer sb = new StringBuffer();
		sb.append("http://club.bayportal.example/showAnnounce_");
		sb.append(board_id);
		sb.append("_" + topic_id);
		sb.append("_1_0.htm");

		return sb.toString();
	}

	private GestureDetector mGestureDetector;
	ImageView iv_fenxiang;

	public void onClick(View v) {

		switch (v.getId()) {
		// Cancel hides the keyboard, clears all picture slots and the text, and swaps the reply
		// panel back for the share bar.
		case R.id.tv_cancle:
			isHiddenKeyboard();
			initImages();
			rl_item2.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.GONE);
			fenxiang_item1.setVisibility(View.VISIBLE);
			et_message.setText("");
			et_message.setHint("");
			break;
		// Counts the filled slots. Because slots fill in order, the filled ones are indexes 0 to
		// count-1.
		case R.id.tv_send:
			if (checkData()) {
				int count = 0;
				for (int i = 0; i < path.length; i++) {
					if (!TextUtils.isEmpty(path[i])) {
						count++;
					}
				}
				pd.show();
				if (count != 0) {
					uploadTotal = count;
					// Each picture is compressed to a copy with the same file name under the Cache
					// folder. A copy of length 0 (or missing) falls back to the original path.
					String path_cache = G.CachePath + "Cache/";
					String[] paths = new String[count];
					for (int i = 0; i < count; i++) {
						compressImage(path[i]);
						paths[i] = path_cache
								+ path[i].substring(path[i]
										.lastIndexOf("/") + 1);
						if (new File(paths[i]).length() == 0) {
							paths[i] = path[i];
						}
					}
					// Uploads finish in fileUploadHandler, which calls commit() once every upload
					// has returned a URL. With no pictures the reply is posted at once with an
					// empty image list.
					uploadImage(paths);
				} else {
					imagePaths.clear();
					commit();
				}
			}
			break;
		// currentNum records the tapped slot so onActivityResult knows where the picked picture
		// belongs.
		case R.id.iv_one:
			currentNum = 1;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_two:
			currentNum = 2;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_three:
			currentNum = 3;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_four:
			currentNum = 4;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_five:
			currentNum = 5;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.iv_six:
			currentNum = 6;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					SelectPicPopupWindow.class), 0);
			break;
		case R.id.rl_luntan:
			currentNum = 4;
			startActivityForResult(new Intent(CommunityWebActivity.this,
					ChooseLunTanActivity.class), 1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.iv_back:
			finishAct();
			break;

		// Same login and password check as the reply link, but it opens the panel as a new reply
		// with no hint.
		case R.id.tv_pinglun:
			if (TextUtils.isEmpty(sp.getString("username", ""))) {

				Intent intent = new Intent(CommunityWebActivity.this,
						Register.class);
				LauncherHelper.startActivity(CommunityWebActivity.this, intent);
			} else {
				if (TextUtils.isEmpty(sp.getString("psw", ""))
						|| sp.getString("psw", "").length() < 1) {
					Toast.makeText(CommunityWebActivity.this,
							getString(R.string.fatie_toast), Toast.LENGTH_LONG)
							.show();
				} else {
					tv_title.setText("写跟帖");
					fenxiang_item1.setVisibility(View.GONE);
					iv_zz_barcode.setVisibility(View.VISIBLE);
					rl_item2.setVisibility(View.VISIBLE);
				}
			}

			break;

		// Sharing needs a network connection. The subject is used as both title and text, and the
		// link comes from buildContentUrl.
		case R.id.iv_fenxiang:
			String title = value.getAsString("subject");
			if (NetHelper.isNetConnected(this)) {
				String contentUrl = buildContentUrl(
						value.getAsString("board_id"),
						value.getAsString("topic_id"));
				mShareHelper.showShareBoardWithShortUrl(title, title, "",
						contentUrl, false);
			}else {
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Signs each post: the token, the current time in milliseconds and a random int nonce are
	 * sorted case-insensitively, joined, and hashed with SHA-1. The timestamp and nonce are sent
	 * alongside the signature.
	 */
	private void commit() {
		
		// 签名用的token
		String token = "YOUR_CLUB_POST_TOKEN";
		// Local timestamp
		String timestamp = String.valueOf(System.currentTimeMillis());// 获取时间戳;
		// Nonce
		Random rand = new Random();
		int num = rand.nextInt();
		String nonce = String.valueOf(num);// 获取随机数;
		String[] arr = new String[] { token, timestamp, nonce };
		Arrays.sort(arr, String.CASE_INSENSITIVE_ORDER);
		String Signature = arr[0] + arr[1] + arr[2];
		String SHASignature = EncryptionUtil.SHA1(Signature);
		
		
		// 添加图片地址
		String subject = value.getAsString("subject");
		String board_id = value.getAsString("board_id");
		String topic_id = value.getAsString("topic_id");
		// Each uploaded URL is wrapped as [img]url[/img] and appended after the typed text in the
		// body.
		String imageUrls = "";
		Iterator<String> iterator = imagePaths.iterator();
		while (iterator.hasNext()) {
			String url = iterator.next();
			imageUrls += "[img]" + url + "[/img]";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("a_name2", sp.getString(
				"username", "")));
		params.add(new BasicNameValuePair("passwd2", sp.getString("psw", "")));
		params.add(new BasicNameValuePair("subject", subject));
		params.add(new BasicNameValuePair("body", et_message.getText()
				.toString() + imageUrls));
		params.add(new BasicNameValuePair("board_id", board_id));
		params.add(new BasicNameValuePair("frommobileclient", "1"));
		params.add(new BasicNameValuePair("do", "reply"));
		params.add(new BasicNameValuePair("signature", SHASignature));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("nonce", nonce));
		params.add(new BasicNameValuePair("topic_id", topic_id));
		// parent_id and topic_id are the same value, so the reply is attached to the topic itself.
		params.add(new BasicNameValuePair("parent_id", topic_id));

		StringBuffer sbs = new StringBuffer();
		Iterator<NameValuePair> iterator2 = params.iterator();
		while (iterator2.hasNext()) {
			NameValuePair pair = iterator2.next();
			sbs.append(pair.getName() + "=" + pair.getValue() + ",");
		}
		// The post counts as sent when the response text parses as an integer. Then the panel is
		// reset and the text cleared. A null or non-numeric response shows a send-failure toast.
		ServerRequest
				.sendPostRequestWithParams(
						CommunityWebActivity.this,
						0,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {

								pd.dismiss();
								if (msg.obj != null) {
									try {
										Integer.parseInt((String) msg.obj);
										isHiddenKeyboard();
										initImages();
									rl_item2.setVisibility(View.GONE);
									iv_zz_barcode.setVisibility(View.GONE);
									fenxiang_item1.setVisibility(View.VISIBLE);
									isHiddenKeyboard();
									initImages();
									rl_item2.setVisibility(View.GONE);
									iv_zz_barcode.setVisibility(View.GONE);
									fenxiang_item1.setVisibility(View.VISIBLE);
										et_message.setText("");
										et_message.setHint("");
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(CommunityWebActivity.this,
												"发送失败",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(CommunityWebActivity.this,
											"发送失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, "http://club.bayportal.example/post.php", params, null);
	}

	@Override
	public void onBackPressed() {

		// Back goes through finishAct, so it closes the keyboard or reply panel before leaving.
		finishAct();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// StatService page statistics are paired: onResume here and onPause below.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Back works in stages: if the keyboard was hidden by this press, nothing else happens.
	 * Otherwise an open reply panel is closed and cleared. Only with neither does the screen
	 * finish with the slide-right animation.
	 */
	private void finishAct() {
		if (!isHiddenKeyboard()) {
			if (rl_item2.getVisibility() == View.VISIBLE) {
				initImages();
			rl_item2.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.GONE);
				fenxiang_item1.setVisibility(View.VISIBLE);
				et_message.setText("");
			} else {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		}
	}

	/**
	 * Checking inserts a favorite row of type "club" for this topic. Unchecking deletes the
	 * favorite rows matching this topic_id.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContentValues fvalue = new ContentValues();
		fvalue.put("id", "");
		fvalue.put("title", value.getAsString("subject"));
		fvalue.put("type", "club");
		fvalue.put("topic_id", value.getAsString("topic_id"));
		fvalue.put("board_id", value.getAsString("board_id"));
		if (isChecked) {
			Toast.makeText(CommunityWebActivity.this, "收藏成功", Toast.LENGTH_SHORT)
					.show();
			DBHandler
					.getInstance(CommunityWebActivity.this).insertTableByName(
							"favorite", fvalue);
		} else {
			Toast.makeText(CommunityWebActivity.this, "取消收藏", Toast.LENGTH_SHORT)
					.show();
			DBHandler
					.getInstance(CommunityWebActivity.this).deleteTableByName(
							"favorite",
							"topic_id",
							value.getAsString("topic_id"));
		}

	}

	/**
	 * 隐藏键盘
	 * 
	 * @return 是否隐藏
	 */
	protected boolean isHiddenKeyboard() {

		// Returns false when a focused window existed and the keyboard was asked to hide. Returns
		// true when there was nothing to hide or the call threw.
		boolean result = true;
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				result = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	Handler fileUploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			String obj = (String) msg.obj;
			S.i(obj);
			if (obj != null && obj.startsWith("http://")) {
				// URLs are added in the order uploads finish, which sets the order of [img] tags
				// in the body.
				imagePaths.add(obj);
				uploadNum = uploadNum + 1;
			} else {
				pd.dismiss();
				Toast.makeText(CommunityWebActivity.this, "上传失败！",
						Toast.LENGTH_LONG).show();
			}
			if (uploadNum == uploadTotal) {
				commit();
			}
		};
	};

	/**
	 * Resets the URL list and success count, then starts every upload at once. Each upload uses
	 * its path's hashCode as the request id.
	 */
	private void uploadImage(String... filePath) {

		imagePaths.clear();
		uploadNum = 0;
		for (String fp : filePath) {
			ServerRequest
					.uploadFile(
							fp.hashCode(),
							fileUploadHandler,
							"http://pic.bayportal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", fp,
							null);
		}
	}
	/**
	 * Runs only when external storage is mounted. It writes a JPEG at quality 50 with inSampleSize
	 * 2, so a 4000×3000 photo is decoded as 2000×1500.
	 */
	private void compressImage(String path) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {

				String folderStr = G.CachePath + "Cache";
				File folderName = new File(folderStr);
				if (!folderName.exists()) {
					folderName.mkdirs();
				}
				File file = new File(folderStr
						+ "/"
						+ path.substring(path.lastIndexOf("/") + 1));
				if (!file.exists()) {
					file.createNewFile();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				// The partial copy is deleted on failure, so the length check in onClick falls
				// back to the original picture.
				e.printStackTrace();
				new File(G.CachePath + "Cache/"
						+ path.substring(path.lastIndexOf("/") + 1)).delete();
			}
		}
	}

	/**
	 * Only empty text is rejected. Whitespace-only text passes here, even though afterTextChanged
	 * shows the send button in the inactive colour for it.
	 */
	private boolean checkData() {

		boolean result = false;
		if (TextUtils.isEmpty(et_message.getText())) {
			Toast.makeText(CommunityWebActivity.this, "请输入帖子内容",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Restores the panel to one visible empty slot with the hint, forgets all chosen paths and
	 * targets slot 1 again.
	 */
	private void initImages() {

		iv_one.setImageResource(R.drawable.baoliao_addpic);
		iv_two.setImageResource(R.drawable.baoliao_addpic);
		iv_three.setImageResource(R.drawable.baoliao_addpic);
		iv_four.setImageResource(R.drawable.baoliao_addpic);
		iv_five.setImageResource(R.drawable.baoliao_addpic);
		iv_six.setImageResource(R.drawable.baoliao_addpic);
		tv_hint.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.GONE);
		iv_three.setVisibility(View.GONE);
		iv_four.setVisibility(View.GONE);
		iv_five.setVisibility(View.GONE);
		iv_six.setVisibility(View.GONE);
		Arrays.fill(path, null);
		currentNum = 1;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The send button colour follows the trimmed text: inactive colour when blank, selected colour
	 * otherwise.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		String trim = String.valueOf(s).trim();
		if (TextUtils.isEmpty(trim)) {
			tv_send.setTextColor(getResources().getColor(R.color.news_memo));
		} else {
			tv_send.setTextColor(getResources().getColor(
					R.color.radio_button_selected_color));
		}
	}
	private Handler handler = new Handler();
	/**
	 * 滑动到最左或最右
	 * @param isRight
	 */
	private void scrollRelative(final boolean isRight){
		// Scrolls after 250 ms, giving the slot just made visible in onActivityResult time to be
		// laid out before fullScroll moves to either end.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {

				if (isRight) {
					hsv_pic.fullScroll(View.FOCUS_RIGHT);// 滑动到右边
				}else{
					hsv_pic.fullScroll(View.FOCUS_LEFT);// 滑动到左边
				}
				
			}
			
		}, 250);
	}
	
	/**
	 * Returns the detector's result, so the WebView's own touch handling is skipped whenever the
	 * detector reports the event as handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return mGestureDetector.onTouchEvent(event);
	}
}
