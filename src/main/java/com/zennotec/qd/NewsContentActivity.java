/*
 * Shows one news article in a WebView by filling a bundled HTML template with server JSON. It also
 * handles comment posting, favoriting, sharing and pinch-to-resize text. onCreate takes either a
 * "data" ContentValues extra or a "baoliao" NewBaoLiao extra, and one of the loadWebViewData
 * overloads sets the article id and page url. It then starts a vote request whose reply in handler
 * triggers the page request. The PAGE_DATA reply is parsed into resultValue and images, merged by
 * makeHtml, written to news.html by storeHtml and loaded from that file. Pinch gestures reuse
 * resultValue, images and the current font fields to rebuild and reload the same page, and the
 * JavaScript bridge "demo" lets page script open comments, related articles, ads and images.
 */
package com.zennotec.qd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.entity.NewBaoLiao;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.NewShareHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;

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

/**
 * 新闻内容Activity
 */
@SuppressLint("JavascriptInterface")
@SuppressWarnings({ "deprecation"})
public class NewsContentActivity extends StackManageActivity implements
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher {
	// Request codes handed to ServerRequest; each reply comes back to handler with its code in
	// msg.what, which selects the branch that processes it.
	private final static int PAGE_DATA = 0x00;
	private final static int TOU_PIAO_DATA = 0x01;
	
	protected static final int SEND_COMMEND = 2;
	
	/******************************数据****************************/
	String id = null;
	// Filled by the PAGE_DATA branch; a non-empty "title" here is what sharing and favoriting
	// treat as "article loaded".
	ContentValues resultValue = new ContentValues();//解析json存储结果
	// Replaced in onCreate by the "data" extra; it is null when the activity is opened with a
	// "baoliao" extra instead, and code that reads it checks for that case.
	ContentValues intentValue = new ContentValues();//传入值
	// One entry per element of the reply's "image" array, holding "link" and "video"; entry i
	// replaces the marker <!-- IMAGE[i] --> in the article body and the whole list is passed to
	// the image browser.
	ArrayList<ContentValues> images = new ArrayList<ContentValues>();
	String url = null;
	ProgressDialog pd = null;
	// Raw markup put into the template's {{vote}} slot; stays null when the vote reply has no
	// "vote" key, and makeHtml then inserts a single space.
	String vote = null;
	NewShareHelper mShareHelper = null;
	private GestureDetector mGestureDetector = null;
	
	ArrayList<ContentValues> newsList = new ArrayList<ContentValues>();
	
	//用于记录网页每打开就重置字体的问题
	private String currentFontSize = "m";
	// CSS declaration that always matches currentFontSize; setFontByLeavel keeps the pair in step
	// as s=14px, m=16px, l=18px.
	private String currentFontSetting = "font-size:16px";
	
	// makeHtml puts the image link in place of %@ and the video address in place of %&, which
	// becomes the argument of the page's play_video call.
	private static final String videoStr = "<div class='news-img' style='position:relative;margin:0 auto;width:280px;'><img src='%@' style='max-width:280px;'><div style='top:50%;left:50%;margin:-50px 0 0 -50px;position:absolute;' class=\"video_plus\" onclick=\"play_video('%&')\"></div></div>";
	// Every %@ (onclick, src and alt) is replaced by the same image link.
	private static final String imageStr = "<div class='news-img'  onclick='show_image(\"%@\")'><img style='width:280px;outline:none;' src=\"%@\" alt=\"%@\"/></div>";

	private static final String about_news_section = "<div style=\"background-color:#e8e8e8\"><span style=\"margin-left:15px\">相关新闻</span></div>";
	// Filled once per related article; {{news.id}} becomes the argument to the page's click_contex
	// call.
	private static final String about_news = "<div style=\"margin-left:15px;color:#424447;height:2em;font-size:16px;\" onclick=\"click_contex({{news.id}})\">{{news.title}}</div>";
	
	private static final String comment_section = "<div style=\"background-color:#e8e8e8\"><span style=\"margin-left:15px\">相关评论</span></div>";
	// Author and content are HTML-escaped with TextUtils.htmlEncode before being put into this
	// fragment.
	private static final String comment = "<div style=\"color:#424447;margin:5px 15px; border-bottom:1px solid #CCC;\" onclick=\"click_comment()\"><small>来自：<span style=\"color:#999;\">{{co.author}}</span></small><div style=\"font-size:14px\">{{co.content}}</div></div>";

	private static final String baoliao = "<section style=\"text-align: center;\"><a href=\"post://\" style=\"font-weight: bold;font-size:16px;color:#ff0000;\">新闻爆料、新闻线索征集</a></section>";
	
	// Filled from the "bottom_ad" JSON object's url, image and text keys.
	private static final String bottom_ad = "<div class=\"ads\" onClick=\"click_ad('{{bottom_ad.url}}')\" style=\"margin:10px;border:1px solid #ccc; background-color:#fff;\">\n"
    		 + "                <img src=\"{{bottom_ad.image}}\" width=\"100%\" alt=\"none\">\n"
    		 + "                    <h3 style=\"height:1em; font-size:.9em; line-height:1em;padding:5px; overflow:hidden;\">\n"
    		 + "                        <span style=\"font-size:0.6em;padding:2px;border:1px solid #06C;color:#06C;float:right;line-height:1em;\">推广</span>{{bottom_ad.text}}</h3>\n"
    		 + "             </div>";
	
	// Uses only the url and image keys of the "top_ad" JSON object.
	private static final String top_ad = "            <div class=\"adtop\" style=\"padding:10px;\"><img src=\"{{top_ad.image}}\" width=\"100%\" onClick=\"click_ad('{{top_ad.url}}')\" alt=\"none\" />\n"
    		 + "            </div>\n";
	
	/******************************UI****************************/
	ImageView iv_fenxiang;
	CheckBox cb_shoucang;
	TextView tv_cmn;
	WebView webView;
	// Last page built by makeHtml; onTouch only resizes text once this is non-empty, that is,
	// after the article has loaded.
	String html;
	// Bottom bar with share and favorite; it is hidden while the comment input rl_item2 and the
	// iv_zz_barcode overlay are shown, and restored when they close.
	View fenxiang_item1;


	private RelativeLayout rl_item2;
	private EditText et_message;
	private TextView tv_cancle;
	private TextView tv_send;
	private TextView tv_pinglun;
	private ImageView iv_zz_barcode;
	private LinearLayout ll_right_close;
	private ImageView iv_close;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content_act_layout);
		// The saved font level is restored before any HTML is built, so the first makeHtml already
		// uses it; "m" is the default when nothing is stored.
		currentFontSize = getApplicationContext().getSharedPreferences("font", MODE_PRIVATE).getString("currentFontSize", "m");
		setFontByLeavel(getFontLeavel(currentFontSize));
		
		mShareHelper = new NewShareHelper(this);
		
		// Shown by getTouPiaoData and by comment sending; it is dismissed in onPageFinished or on
		// the error branches in handler.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("请稍候...");
		
		tv_cmn = (TextView) findViewById(R.id.tv_cmn);
		webView = (WebView) findViewById(R.id.wv);
		fenxiang_item1 = (View)findViewById(R.id.rl_item1);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		iv_zz_barcode = (ImageView) findViewById(R.id.iv_zz_barcode);
		
		tv_cmn.setOnClickListener(this);
		iv_fenxiang = (ImageView) fenxiang_item1.findViewById(R.id.iv_fenxiang);
		iv_fenxiang.setOnClickListener(this);
		cb_shoucang = (CheckBox) fenxiang_item1.findViewById(R.id.cb_shoucang);
		tv_pinglun.setOnClickListener(this);

		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_cancle = (TextView)findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_send  = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		ll_right_close = (LinearLayout) findViewById(R.id.ll_right_close);
		iv_close  = (ImageView) findViewById(R.id.iv_close);
		SharedPreferences sp = getSharedPreferences("welcome", MODE_PRIVATE);
		// The right-close hint stays visible until iv_close is tapped, which stores false under
		// "rightclose".
		if(sp.getBoolean("rightclose", true)){
			ll_right_close.setVisibility(View.VISIBLE);
			iv_close.setOnClickListener(this);
		}
		
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the progress dialog that has been open since the vote request started.
				pd.dismiss();
			}
			@Override
			@JavascriptInterface
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				S.i(url);
				boolean b = true;
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else if("post://".equals(url)){
					
				}else if(url.startsWith("video:///")){
					Intent intent = new Intent(NewsContentActivity.this, VideoViewPlayingActivity.class);
					Uri uri = Uri.parse(url.substring("video:///".length()));
					intent.setData(uri);
					startActivity(intent);
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					// External links open in CustomerWebBrowserActivity with the same
					// url/title/img/ispush ContentValues shape that advertisement() builds.
					Intent intent = new Intent(NewsContentActivity.this,CustomerWebBrowserActivity.class);
					ContentValues v = new ContentValues();
					v.put("url", url);
					v.put("title", "");
					v.put("img", "");
					v.put("ispush", false);
					intent.putExtra("data", v);
					
					LauncherHelper.startActivity(NewsContentActivity.this, intent);
				}else{
					b = super.shouldOverrideUrlLoading(view, url);
				}
				return b;
			}
		});
		
		//网页内容点击跳转
		webView.addJavascriptInterface(new Object(){
			
			@JavascriptInterface
			public void onTouPiao(){//点击参与投票
				
			}
			
			@JavascriptInterface
			public void click_comment(){
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.setClass(NewsContentActivity.this, PingLunActivity.class);
				LauncherHelper.startActivity(NewsContentActivity.this, intent);
			}
			
			@JavascriptInterface
			public void about(String id){
				// The new instance receives only "id", so its tv_cmn text comes from the vote
				// reply rather than from the intent.
				ContentValues value = new ContentValues();
				value.put("id", id);
				Intent intent = new Intent(NewsContentActivity.this,NewsContentActivity.class);
				intent.putExtra("data", value);
				LauncherHelper.startActivity(NewsContentActivity.this, intent);
			}
			
			@JavascriptInterface
			public void advertisement(String url){	//底部广告的 url设置
				Log.d("Chen",url);
				ContentValues value = new ContentValues();
				value.put("url", url);
				value.put("title", "");
				value.put("img", "");
				value.put("ispush", false);
				Intent intent = new Intent(NewsContentActivity.this,CustomerWebBrowserActivity.class);
				intent.putExtra("data", value);
				LauncherHelper.startActivity(NewsContentActivity.this, intent);
			}
			
			@JavascriptInterface
			public void pic(String url){
				Intent intent = new Intent(NewsContentActivity.this,ImageBrowserActivity.class);
				// Finds the tapped image's index by link; the last match wins and 0 is used when
				// none match. With links [a, b, a] and url a, current becomes 2.
				int current = 0;
				for (int i=0; i<images.size(); i++) {
					if(TextUtils.equals(images.get(i).getAsString("link"), url)){
						current = i;
					}
				}
				intent.putExtra("list", images);
				intent.putExtra("id", id);
				intent.putExtra("cnm", intentValue.getAsString("cnm"));
				intent.putExtra("title", intentValue.getAsString("title"));
				intent.putExtra("current", current);
				LauncherHelper.startActivity(NewsContentActivity.this, intent);
			}
			
		}, "demo");
		
		
		// x and y are fling velocities in pixels per second. A right swipe needs velocity above
		// 800, more than 200px of travel and mostly horizontal movement: dtX=250, dtY=40, x=1200
		// closes the screen. The mirror case opens the comment list.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,
					float x, float y) {
				boolean b = true;
				float dtX=moveEvent.getX()-downEvent.getX();//手指在X轴方向上滑动的距离
				float dtY =moveEvent.getY()-downEvent.getY();//手指在Y轴方向上滑动的距离
				
				S.i(x+"::"+y);
				S.i(dtX+"::"+dtY);
				
				if(x > 800 && dtX > 200 && Math.abs(dtX)>Math.abs(dtY)){//右滑
					S.i("右滑");
					finishAct();
				}else if(x <-800 && dtX < -200 && Math.abs(dtX)>Math.abs(dtY)){//左滑
					S.i("左滑");
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.setClass(NewsContentActivity.this, PingLunActivity.class);
					LauncherHelper.startActivity(NewsContentActivity.this, intent);
				}else{
					b = super.onFling(downEvent, moveEvent, x, y);
				}
				return b;
			}
		});
		
		//在这里清除一下缓存吧
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed for the template's click handlers. LOAD_NO_CACHE makes the WebView
		// skip its cache, so the same news.html path rewritten after a pinch is not served from
		// cached content.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		
		// One listener feeds both the fling detector and the pinch font logic in onTouch.
		webView.setOnTouchListener(this);
		
		// A non-null "data" extra takes priority; otherwise the "baoliao" extra is what the second
		// loadWebViewData overload reads.
		intentValue = (ContentValues) getIntent().getParcelableExtra("data");
		newBaoLiao=(NewBaoLiao) getIntent().getSerializableExtra("baoliao");
		ArrayList<ContentValues> res = getIntent().getParcelableArrayListExtra("list");
		if(null != res && res.size() > 0 ){
			newsList.addAll(res);
		}
		
		//content
		if(intentValue!=null){
			loadWebViewData();
		}else{
			loadWebViewData(newBaoLiao);
		}
		
		// Only recolors the send button; sending itself is checked in onClick.
		et_message.addTextChangedListener(this);
	}
	
	/**
	 * 	加载Web数据
	 */
	private void loadWebViewData() {
		
		// A one-character name gets a trailing space, so "5" is shown as "5 "; the vote reply
		// later overwrites this text with the server's cnm.
		if(!TextUtils.isEmpty(intentValue.getAsString("cnm"))){
			tv_cmn.setText(intentValue.getAsString("cnm").length()==1 ?
					intentValue.getAsString("cnm")+" ":intentValue.getAsString("cnm"));
		}
		
		id = intentValue.getAsString("id");
		// Called once per activity, so the share link becomes the base address followed by this
		// article id.
		shareContentUrl+=id;
		url = "http://app.newsportal.example/plus/view.php?v=1.7&aid="+id;
		S.i(url);
		// Starts the request chain; the page request itself is sent from the TOU_PIAO_DATA branch
		// of handler.
		getTouPiaoData();						//获取投票数据
		
		// The checkbox state is set before the listener is attached, so restoring the saved
		// favorite does not run onCheckedChanged and insert a duplicate row.
		List<ContentValues> b = DBHandler.getInstance(this).selectTable("favorite", "id", id);
		cb_shoucang.setChecked(b.size()>0);
		cb_shoucang.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 	加载web数据
	 */
	private void loadWebViewData(NewBaoLiao newBaoLiao){
		// Same steps as the ContentValues overload, but getCnm() is used without an emptiness
		// check.
		tv_cmn.setText(newBaoLiao.getCnm().length()==1?newBaoLiao.getCnm()+" ":newBaoLiao.getCnm());
		id = newBaoLiao.getId();
		shareContentUrl+=id;
		url = "http://app.newsportal.example/plus/view.php?v=1.7&aid="+id;
		S.i(url);
		getTouPiaoData();						//获取投票数据
		
		List<ContentValues> b = DBHandler.getInstance(this).selectTable("favorite", "id", id);
		cb_shoucang.setChecked(b.size()>0);
		cb_shoucang.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 	获取投票
	 */
	private void getTouPiaoData() {
		// The dialog stays up across both requests and is closed when the page finishes loading or
		// on an error branch.
		pd.show();
		String tpUrl = "http://app.newsportal.example/shoujikehuduan/interface_vote.php?t=wap&id="+id;
		ServerRequest.sendPostRequest(NewsContentActivity.this, TOU_PIAO_DATA, handler, tpUrl);
	}
	
	
	
	
	/**
	 * 处理消息
	 */
	Handler handler = new Handler(){
		// The Handler is created on the thread that constructs the activity, so these branches run
		// there and can touch views directly.
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = null;
			switch (msg.what) {
			case PAGE_DATA:
				if(msg.obj != null){
					try {
						// title, time, from and content are required; a missing key throws, which
						// lands in the catch that reports the article as under review.
						json = new JSONObject((String)msg.obj);
						resultValue.put("title", json.getString("title"));
						resultValue.put("time", json.getString("time"));
						resultValue.put("from", json.getString("from"));
						resultValue.put("content", json.getString("content"));
						if(json.has("contex")){
							resultValue.put("contex", json.getString("contex"));
						}
						if(json.has("comments")){
							resultValue.put("comments", json.getString("comments"));
						}
						
						if(json.has("bottom_ad")){
							resultValue.put("bottom_ad", json.getString("bottom_ad"));
							
						}
						if(json.has("top_ad")){
							resultValue.put("top_ad", json.getString("top_ad"));
						}
						
						// The "image" array is required too, and entries are appended to images,
						// which the pinch path later reuses without reparsing.
						JSONArray jarray = json.getJSONArray("image");
						for(int i=0; i<jarray.length(); i++){
							ContentValues imgValue = new ContentValues();
							imgValue.put("link", jarray.getJSONObject(i).getString("link"));
							imgValue.put("video", jarray.getJSONObject(i).getString("video"));
							images.add(imgValue);
						}
						
						//根据解析好的json进行拼接html
						String temHtml = readTemplate();
						html = makeHtml(temHtml, resultValue, images);
						//显示新闻数据
						webView.loadUrl("file://"+storeHtml(html));
						
						DBHandler dbHandler = DBHandler.getInstance(NewsContentActivity.this);
						// Records one "read" row of type "0" per article id, and only when none
						// exists yet.
						List<ContentValues> values = dbHandler.selectTableTwo("read", "type", "0", "id", id);
						if(values.size()==0){
							ContentValues values2 = new ContentValues();
							values2.put("id", id);
							values2.put("topic_id", "");
							values2.put("board_id", "");
							values2.put("type","0");
							dbHandler.insertTableByName("read", values2);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						pd.dismiss();
						
						if(!isFinishing()){
							new AlertDialog.Builder(NewsContentActivity.this).setCancelable(false)
									.setMessage("文章正在审核中，请稍后查看").setPositiveButton("确定", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	finish();
																	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
																}
															}).create().show();
						}
					}
				}else{
					pd.dismiss();
					Toast.makeText(NewsContentActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
				break;
			case TOU_PIAO_DATA:
				if(msg.obj != null){
					try {
						json = new JSONObject((String)msg.obj);
						// "cnm" is required here; "vote" is optional and leaves the field null
						// when absent.
						String cnm = json.getString("cnm");
						if(json.has("vote")){
							vote = json.getString("vote");
						}
						tv_cmn.setText(cnm.length()==1 ? cnm +" " : cnm);
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// The page request is sent even when the vote JSON fails to parse, so a
						// bad vote reply does not block the article. A null reply goes to the else
						// branch instead, where the page is never requested.
						getPageData(url);
					}
				}else{
					pd.dismiss();
					if(!isFinishing()){
						new AlertDialog.Builder(NewsContentActivity.this).setCancelable(false)
								.setMessage("网络不给力").setPositiveButton("确定", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																finish();
																overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
															}
														}).create().show();
					}
					
				}
				
				break;
			case SEND_COMMEND:
				pd.dismiss();
				if(msg.obj!=null){
					try{
						JSONObject obj =new JSONObject((String)msg.obj);
						// On success a positive "money" is stored as the new balance in the
						// "login" prefs and mission "mis_2" is reported. The input panel closes
						// whether or not money was positive.
						if(obj.getString("result").equals("success")){
							int money = obj.getInt("money"); 
							if(money>0){
								SharedPreferences sp = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("money", money);
								editor.commit();
								
								new MissionHelper(NewsContentActivity.this).sendMission("mis_2");
							}
							isHiddenKeyboard();
							rl_item2.setVisibility(View.GONE);
							iv_zz_barcode.setVisibility(View.GONE);
							fenxiang_item1.setVisibility(View.VISIBLE);
							et_message.setText("");
						}else{
							if(!isFinishing()){
							new AlertDialog.Builder(NewsContentActivity.this).setCancelable(false)
									.setMessage(obj.getString("error")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	isHiddenKeyboard();
																	rl_item2.setVisibility(View.GONE);
																	iv_zz_barcode.setVisibility(View.GONE);
																	fenxiang_item1.setVisibility(View.VISIBLE);
																	et_message.setText("");
																}
															}).create().show();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(NewsContentActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(NewsContentActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};//end handleMessage(Message msg)
	};//end Handler handler = new Handler()
	
	/**
	 * 拼接html
	 * 
	 * @param data
	 * @param value
	 * @return
	 */
	private String makeHtml(String data, ContentValues value, List<ContentValues> images){
		// Placeholders are replaced one step after another, and String.replace changes every
		// occurrence. title, time and from must be present in value, because replacing with null
		// throws.
		String title = data.replace("{{title}}", value.getAsString("title"));
		String time = title.replace("{{time}}", value.getAsString("time"));
		String from = time.replace("{{from}}", value.getAsString("from"));
		String font = from.replace("{{font_size}}", currentFontSize).replace("{{font_setting}}", currentFontSetting);
		// Theme comes from the "config" prefs and falls back to "day" when nothing is stored.
		String theme = SPHelper.getSpValue(this, "config", "theme"); //获取当前主题 
		if(theme==null){
			theme = "day";
		}
		font = font.replace("{{theme}}", theme); 
		
		//处理相关新闻
		if(value.containsKey("contex")){
			// Builds the section header plus one line per related item. If the JSON fails to
			// parse, {{about_news}} is left in the page unchanged.
			StringBuffer sb = new StringBuffer();
			sb.append(about_news_section);
			String contex = value.getAsString("contex");
			try {
				JSONArray ctArray = new JSONArray(contex);
				for (int i=0; i<ctArray.length(); i++) {
					String tem = about_news.replace("{{news.title}}", ctArray.getJSONObject(i).getString("title")).replace("{{news.id}}", ctArray.getJSONObject(i).getString("id"));
					sb.append(tem);
				} 
				font = font.replace("{{about_news}}",sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			font = font.replace("{{about_news}}","");
		}
		
		Log.d("Chen", "values---------");
		//处理底部广告
		if(value.containsKey("bottom_ad")){
			Log.d("Chen", "bottom---------" + "bottom_ad");
			// The reply carries bottom_ad as a JSON object string. A parse error or missing key
			// leaves {{bottom_ad}} in the page.
			StringBuffer sb = new StringBuffer();
			String contex = value.getAsString("bottom_ad");
			Log.d("Chen", contex);
			try {
				JSONObject ctArray = new JSONObject(contex);
				String tem = bottom_ad.replace("{{bottom_ad.url}}", ctArray.getString("url"));
				tem = tem.replace("{{bottom_ad.text}}", ctArray.getString("text"));
				tem = tem.replace("{{bottom_ad.image}}", ctArray.getString("image"));
				sb.append(tem);
				Log.d("Chen", sb.toString());
				font = font.replace("{{bottom_ad}}", sb.toString());
			} catch (JSONException e) {
				Log.e("Chen", e.getMessage());
				e.printStackTrace();
			}
		}else{
			font = font.replace("{{bottom_ad}}","");
		}
		
		//处理顶部广告
		if(value.containsKey("top_ad")){
			Log.d("Chen", "top_ad---------" + "top_ad");
			// Same pattern as the bottom ad, filling only url and image.
			StringBuffer sb = new StringBuffer();
			String contex = value.getAsString("top_ad");
			Log.d("Chen", contex);
			try {
				JSONObject ctArray = new JSONObject(contex);
				String tem = top_ad.replace("{{top_ad.url}}", ctArray.getString("url"));
				tem = tem.replace("{{top_ad.image}}", ctArray.getString("image"));
				sb.append(tem);
				Log.d("Chen", sb.toString());
				font = font.replace("{{top_ad}}", sb.toString());
			} catch (JSONException e) {
				Log.e("Chen", e.getMessage());
				e.printStackTrace();
			}
		}
		else{
			font = font.replace("{{top_ad}}","");
		}
		
		//处理评论
		if(value.containsKey("comments")){
			try {
				// Any exception while building comments, including a missing author or content
				// key, leaves {{pinglun}} in the page.
				JSONArray comments = new JSONArray(value.getAsString("comments"));
				String commentStr = comment_section;
				for (int i = 0; i < comments.length(); i++) {
					JSONObject com = comments.getJSONObject(i);
					commentStr += comment.replace("{{co.author}}", TextUtils.htmlEncode(com.getString("author"))).replace("{{co.content}}", TextUtils.htmlEncode(com.getString("content")));
				}
				font = font.replace("{{pinglun}}", commentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			font = font.replace("{{pinglun}}", "");
		}
		
		
		// Each image replaces its numbered marker. For i=1 with an empty "video", "<!-- IMAGE[1]
		// -->" becomes imageStr filled with that link; a non-empty "video" selects the video
		// fragment instead.
		String content = value.getAsString("content");
		for (int i=0; i<images.size(); i++) {
			if(null == content){//如果content为空，直接break
				break;
			}
			String tem;
			ContentValues temValue = images.get(i);
			String link = temValue.getAsString("link");
			String video = temValue.getAsString("video");
			
			if(video.equals("")){
				tem = imageStr.replace("%@", link);
			}else{
				tem = videoStr.replace("%@", link).replace("%&", video);
			}
			
			content = content.replace("<!-- IMAGE["+i+"] -->", tem);
		}
		// A missing content key skips all image replacement and yields an empty article body.
		if(content == null){
			content = "";
		}
		
		// Content is inserted before {{vote}} is replaced, so vote placeholders that appear inside
		// the article body are filled as well.
		String res = font.replace("{{content}}", content).replace("{{vote}}", vote==null?" ":vote);
		
		return res;
	}
	
	/**
	 * 存储html,返回html地址
	 * 
	 * @param html
	 * @return
	 */
	private String storeHtml(String html){
		// Always writes to the same news.html in the app's private files directory, replacing the
		// previous page. It returns the absolute path, or null if writing fails. getBytes() uses
		// the platform default charset.
		String res = null;
		byte[] data = html.getBytes();
		
		try {
			FileOutputStream outStream = openFileOutput("news.html", MODE_PRIVATE);
			outStream.write(data);
			outStream.flush();
			outStream.close();
			
			res = getFilesDir()+File.separator+"news.html";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 读取本地模板文件
	 * 
	 * @return
	 */
	private String readTemplate(){
		try {
			// Reads the asset in 1KB chunks and decodes with the platform default charset. An
			// IOException returns null, which makes makeHtml throw and sends PAGE_DATA to its
			// "under review" dialog.
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			InputStream is = getAssets().open("news_template.html");
			byte[] buffer = new byte[1024];
			int len = 0;
			while((len=is.read(buffer)) != -1){
				sb.write(buffer, 0, len);
			}
			is.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 	获取网络数据
	 * 
	 * @param url
	 */
	private void getPageData(String url) {
		S.i(url);
		// Second request in the chain; its reply reaches handler as PAGE_DATA.
		ServerRequest.sendPostRequest(NewsContentActivity.this, PAGE_DATA, handler, url);
	}
	
	/**
	 * 	new Share ...
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results back so the share helper can finish a share flow it started.
		mShareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	// Base share address; each loadWebViewData overload appends the article id.
	String shareContentUrl="http://app.newsportal.example/m/shareview.php?aid=";
	// Set from the "baoliao" extra; used wherever intentValue is null.
	private NewBaoLiao newBaoLiao;
	
	////////////////////////////////////////////////////onclick//////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the comment input and restores the share bar; the same four steps appear in
		// finishAct and in the send-reply handler.
		case R.id.tv_cancle:
			isHiddenKeyboard();
			rl_item2.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.GONE);
			fenxiang_item1.setVisibility(View.VISIBLE);
			et_message.setText("");
			break;
		case R.id.tv_send:	//发送评论
			// Only a completely empty field is rejected here, so whitespace-only text is still
			// sent.
			if(et_message.getText().length()<1){
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			}else{
				pd.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Com_news_id", id));
				params.add(new BasicNameValuePair("Com_text", et_message.getText().toString()));
				params.add(new BasicNameValuePair("Com_comment_id", ""));
				// A user who is not logged in sends an empty token rather than omitting the
				// parameter.
				String token = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE).getString("token", null);
				if(token==null){
					token = "";
				}
				params.add(new BasicNameValuePair("token", token));
				ServerRequest.sendPostRequestWithParams(this, SEND_COMMEND, handler, "http://app.newsportal.example/shoujikehuduan/interface_feedback.php", params, null);
			}
			break;
		case R.id.iv_back:
			finishAct();
			break;
		case R.id.tv_pinglun:
			fenxiang_item1.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.VISIBLE);
			rl_item2.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_fenxiang:
			
			// Sharing waits for the page reply, because the title is taken from resultValue.
			String title = resultValue.getAsString("title");
			if(TextUtils.isEmpty(title)){
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The share image comes from the NewBaoLiao extra when the activity was opened without
			// a "data" extra.
			mShareHelper.showShareBoardWithShortUrl(title, title, (intentValue==null)?(newBaoLiao.getImg()):(intentValue.getAsString("img")), shareContentUrl, false);
			
			break;
		case R.id.iv_close:
			ll_right_close.setVisibility(View.GONE);
			// Persists the choice, so the hint stays hidden on later openings (see onCreate).
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("welcome", MODE_PRIVATE).edit();
			editor.putBoolean("rightclose", false);
			editor.commit();
			break;
		case R.id.tv_cmn://查看评论
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(this, PingLunActivity.class);
			LauncherHelper.startActivity(NewsContentActivity.this, intent);
			break;
		default:
			break;
		}
	}
	
	protected void finishAct(){
		// Back works in stages. If a keyboard was just hidden, nothing else happens. Otherwise an
		// open comment panel is closed. Only after that does the screen finish with the slide
		// animation.
		if(!isHiddenKeyboard()){
			if(rl_item2.getVisibility()== View.VISIBLE){
				rl_item2.setVisibility(View.GONE);
				iv_zz_barcode.setVisibility(View.GONE);
				fenxiang_item1.setVisibility(View.VISIBLE);
				et_message.setText("");
			}else{
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finishAct();
	}
	
	/**
	 * 	隐藏键盘
	 * @return
	 */
	protected boolean isHiddenKeyboard(){
		// Returns false when it actually asked to hide the keyboard for a focused window, and true
		// when there was nothing to hide or an exception occurred; finishAct depends on this
		// inverted meaning.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Favorites are stored with type "bd". Without a loaded title the toggle is reverted and
		// no row is written.
		ContentValues fvalue = new ContentValues();
		fvalue.put("id", id);
		fvalue.put("title", resultValue.getAsString("title"));
		fvalue.put("type", "bd");
		fvalue.put("topic_id", "");
		fvalue.put("board_id", "");
		if(TextUtils.isEmpty(resultValue.getAsString("title"))){
			cb_shoucang.setChecked(!isChecked);
			Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(isChecked){
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			DBHandler.getInstance(this).insertTableByName("favorite", fvalue);
		}else{
			Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			// Unfavoriting deletes by id alone, removing every favorite row with this id.
			DBHandler.getInstance(this).deleteTableByName("favorite", "id", id);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics calls must stay paired with onPause below.
		StatService.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	// Pinch state: type becomes the zoom mode when a second finger lands, and touchDis holds the
	// finger spacing at that moment.
	private PointF firstPoint = new PointF();
	private int type = DEFAULT_TOUCH_EVENT;
	private static final int ZOOM_TOUCH_EVENT = 0x01;
	private static final int DEFAULT_TOUCH_EVENT = 0x00;
	private float touchDis = 0;
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the fling detector first. The action is masked with ACTION_MASK so
		// that second-finger down/up events can be recognised.
		mGestureDetector.onTouchEvent(event);
		int flag = event.getAction()&MotionEvent.ACTION_MASK;
		switch (flag) {
		case MotionEvent.ACTION_DOWN:
			firstPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchDis = distance(event);
			type = ZOOM_TOUCH_EVENT;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			type = DEFAULT_TOUCH_EVENT;
			break;
		case MotionEvent.ACTION_MOVE:
			if(type == ZOOM_TOUCH_EVENT && !TextUtils.isEmpty(html)){
				// Spreading fingers by more than 50px raises the level by one: spacing 200 at
				// pointer-down and 260 now gives 60, so m becomes l. Resetting type limits one
				// pinch to one step.
				if(distance(event)-touchDis>50){
					type = DEFAULT_TOUCH_EVENT;
					//放大
					int currentLeavel = getFontLeavel(currentFontSize);
					if(currentLeavel>=2){
						// At the largest level the switch is exited with nothing changed.
						break;
					}
					++currentLeavel;
					setFontByLeavel(currentLeavel);
					//保存字体
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("font", MODE_PRIVATE).edit();
					editor.putString("currentFontSize", currentFontSize);
					editor.commit();
					//修改html
					html = makeHtml(readTemplate(), resultValue, images);
					webView.loadUrl("file://"+storeHtml(html));
					//alert
					Toast.makeText(this, getToastMessageByLeavel(currentLeavel), Toast.LENGTH_SHORT).show();
				}
				
				// Pinching in by more than 50px lowers the level by one, stopping at level 0.
				if(touchDis-distance(event)>50){
					type = DEFAULT_TOUCH_EVENT;
					//缩小
					int currentLeavel = getFontLeavel(currentFontSize);
					if(currentLeavel<=0){
						break;
					}
					--currentLeavel;
					setFontByLeavel(currentLeavel);
					//保存字体
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("font", MODE_PRIVATE).edit();
					editor.putString("currentFontSize", currentFontSize);
					editor.commit();
					//修改html
					html = makeHtml(readTemplate(), resultValue, images);
					webView.loadUrl("file://"+storeHtml(html));
					//alert
					Toast.makeText(this, getToastMessageByLeavel(currentLeavel), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	// Distance between the first two pointers. It is called only when a second pointer is down, or
	// during a move in zoom mode. Offsets 3 and 4 give 5.
	private float distance(MotionEvent event){
		float x=event.getX(1)-event.getX(0);
		float y=event.getY(1)-event.getY(0);
		return FloatMath.sqrt(x*x+y*y);
	}
	
	private String getToastMessageByLeavel(int leavel){
		String s;
		// Level 0 shows "small", 1 shows "medium", and any other value shows "large".
		switch (leavel) {
		case 0:
			s = "     "+"小   ";
			break;
		case 1:
			s ="     "+"中   ";
			break;
		default:
			s ="     "+"大   ";
			break;
		}
		return s;
	}
	
	private int getFontLeavel(String fontSize){
		// "s" maps to 0, "m" to 1, and any other string to 2.
		return fontSize.equals("s")?0:(fontSize.equals("m")?1:2);
	}
	
	private void setFontByLeavel(int leavel){
		// Levels outside 0 to 2 leave both font fields unchanged.
		switch (leavel) {
		case 0:
			currentFontSize = "s";
			currentFontSetting = "font-size:14px";
			break;
		case 1:
			currentFontSize = "m";
			currentFontSetting = "font-size:16px";
			break;
		case 2:
			currentFontSize = "l";
			currentFontSetting = "font-size:18px";
			break;
		default:
			break;
		}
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
		// Text that is blank after trimming gets the muted color and anything else the highlight
		// color, though sending itself only checks for empty text.
		if(TextUtils.isEmpty(String.valueOf(s).trim())){
			tv_send.setTextColor(getResources().getColor(R.color.news_memo));
		}else{
			tv_send.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
		}
	}
}
