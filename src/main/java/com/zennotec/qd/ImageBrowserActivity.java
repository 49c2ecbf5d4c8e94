/*
 * Shows a swipeable gallery of images with a page index and caption, and lets the user share or
 * save the current picture, open the comment list, or post a comment. onCreate picks one of three
 * data sources: the JSON string extra "infos", the serialized "list" extra, or a server fetch
 * keyed by the "id" extra. Each path fills pageData and then sets MyAdapter on the pager. pageData
 * is shared by the adapter, the page-change callbacks, share and save, and each entry is a
 * ContentValues with a "link" and an optional "memo". The comment input takes the place of the
 * normal bottom bar, and the Handler field receives the posting result and puts the bar back.
 */
package com.zennotec.qd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.ImageURLUtil;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.NewShareHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;
import com.zennotec.qd.view.MyViewPager;
import com.zennotec.qd.view.photoview.PhotoView;
import com.zennotec.qd.view.photoview.PhotoViewAttacher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBrowserActivity extends StackManageActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,TextWatcher {
	/**
	 * One entry per image. The list and server paths replace it whole, while parserImageListData
	 * appends to it.
	 */
	List<ContentValues> pageData = new ArrayList<ContentValues>();
	PagerAdapter adapter;
	MyViewPager viewPager;
	TextView tv_index,tv_memo;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ProgressDialog pd = null;
	SDScanReceiver sdScanReceiver = null;
	View topBar,bottomBar;
	private ImageView iv_share;
	private ImageView iv_download;
	private TextView tv_title;
	/**
	 * Static, so every instance of this activity shares it. Each onCreate overwrites it with the
	 * "id" extra, and the comment-list click and the read record in getPicData read it from here.
	 */
	static String id = null;
	private TextView tv_cnm;
	private LinearLayout ll_function_bottom;
	private View view_divider_bottom;
	private ImageView iv_zz_barcode;
	private RelativeLayout bottom_bar;
	private RelativeLayout rl_item2;
	private EditText et_message;
	private TextView tv_send;
	private TextView tv_cancle;
	private LinearLayout ll_zoom;
	private ImageView iv_close;
	/**
	 * Position last handled by setPrimaryItem. While it is -1, the first call only records the
	 * page and reloads nothing.
	 */
	private int curren = -1; //为不可能的值
	/**
	 * The page view recorded together with curren; setPrimaryItem redisplays its image once
	 * another page becomes primary.
	 */
	private PhotoView photoView;
	private TextView tv_pinglun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser_act_layout);
		// The filter also requires a file-scheme data URI, which is what the scan intent sent by
		// savePic carries.
		sdScanReceiver = new SDScanReceiver();
		IntentFilter intent = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intent.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intent.addDataScheme("file");
		registerReceiver(sdScanReceiver, intent);
		
		pd = new ProgressDialog(ImageBrowserActivity.this);
		pd.setMessage(getString(R.string.loading));
		viewPager = (MyViewPager)findViewById(R.id.viewPager);
	    topBar = findViewById(R.id.top_bar);
	    ll_function_bottom = (LinearLayout) findViewById(R.id.ll_function_bottom);
	    view_divider_bottom = findViewById(R.id.view_divider_bottom);
	    bottomBar = findViewById(R.id.bottom_bar);
		tv_index = (TextView)findViewById(R.id.tv_index);
		tv_memo = (TextView)findViewById(R.id.tv_memo);
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_download = (ImageView)findViewById(R.id.iv_download);
		tv_cnm = (TextView)findViewById(R.id.tv_cnm);
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(this);
		
//底部显示的跟进    		 
		iv_zz_barcode = (ImageView) findViewById(R.id.iv_zz_barcode);
		rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		
		ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		SharedPreferences sp = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// A missing key reads as true, so the zoom hint shows until its close button stores false
		// under "zoomclose".
		boolean notFirst = sp.getBoolean("zoomclose",true);
		if (notFirst) {
			ll_zoom.setVisibility(View.VISIBLE);
			iv_close.setOnClickListener(this);
		}
		
		adapter = new MyAdapter();
		viewPager.setPageMargin(20);
		viewPager.addOnPageChangeListener(this);
		id =getIntent().getStringExtra("id");
		// A one-character "cnm" extra gets a trailing space appended. The extra must be present,
		// because length() is called on it.
		tv_cnm.setText(getIntent().getStringExtra("cnm").length() == 1 ? getIntent().getStringExtra("cnm") +" ": getIntent().getStringExtra("cnm"));
		String infos=getIntent().getStringExtra("infos");
		// A list extra is used directly; without one, the images are fetched from the server by
		// id.
		if(infos==null){
			
			@SuppressWarnings("unchecked")
			List<ContentValues> res= (List<ContentValues>) getIntent().getSerializableExtra("list");
			if(res!=null){
				pageData = new ArrayList<ContentValues>(res);
				viewPager.setAdapter(adapter);
				ll_function_bottom.setVisibility(View.INVISIBLE);
				view_divider_bottom.setVisibility(View.INVISIBLE);
				tv_title.setText(getIntent().getStringExtra("title"));
				// The index is one-based: a "current" extra of 2 with 5 images shows "3/5". The
				// memo is still read from entry 0, whatever the starting page.
				tv_index.setText(getIntent().getIntExtra("current", 0)+1+ "/"+pageData.size());
				tv_memo.setText(pageData.get(0).getAsString("memo"));
				viewPager.setCurrentItem(getIntent().getIntExtra("current", 0));
			}else{
				// getPicData's handler dismisses this dialog once the response arrives.
				pd.show();
				getPicData(id);
			}
		}else {
			parserImageListData(infos);
			pd.dismiss();
		}
		iv_share.setOnClickListener(this);
		iv_download.setOnClickListener(this);
		tv_cnm.setOnClickListener(this);
		et_message.addTextChangedListener(this);
		// Share results are routed to this helper through onActivityResult.
		mShareHelper = new NewShareHelper(this);
	}
	
	NewShareHelper mShareHelper = null;
	String title = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands results from activities started by the share flow back to the helper.
		mShareHelper.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(sdScanReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Goes through finishAct, so an open comment box closes before the activity does.
		finishAct();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishAct();
			break;
		case R.id.iv_share:
			// Until data has loaded, pageData is empty and get() on the pager position would
			// throw.
			if(pageData.isEmpty()){ 
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
				return;
			}
			ContentValues imgData = pageData.get(viewPager.getCurrentItem());
			if (imgData != null) {
				String imageUrl = imgData.getAsString("link");
				String id = getIntent().getStringExtra("id");
				String title =getIntent().getStringExtra("title");
				// The shared link is built from the "id" extra, and the current image is the
				// thumbnail.
				String shareContentUrl = "http://app.newsportal.example/plus/view.php?aid=" + id;
				mShareHelper.showShareBoardWithShortUrl(title, title, imageUrl, shareContentUrl, true);
			}
			break;
		case R.id.iv_download:
			if(pageData.isEmpty()){ 
				Toast.makeText(this, "请稍后重试…", Toast.LENGTH_SHORT).show();
				return;
			}
			savePic();
			break;
		case R.id.tv_cnm:
			Intent it = new Intent();
			// Uses the static id set in the latest onCreate.
			it.putExtra("id", ImageBrowserActivity.id);
			it.setClass(ImageBrowserActivity.this, PingLunActivity.class);
			LauncherHelper.startActivity(ImageBrowserActivity.this, it);
			break;
		case R.id.iv_close:
			ll_zoom.setVisibility(View.GONE);
			SharedPreferences zoomsp = getApplicationContext().getSharedPreferences("welcome", Context.MODE_PRIVATE);
			SharedPreferences.Editor zoometitor = zoomsp.edit();
			zoometitor.putBoolean("zoomclose", false);
			// Persists the dismissal so the zoom hint stays hidden on later launches.
			zoometitor.commit();
			break;
		case R.id.tv_pinglun:
			// Swaps the normal bottom bar for the comment input row.
			bottom_bar.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.VISIBLE);
			rl_item2.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_cancle://点击取消按钮
			isHiddenKeyboard();
			rl_item2.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.VISIBLE);
			et_message.setText("");
			break;
		case R.id.tv_send:// 发送评论
			// Only empty text is rejected; text made only of spaces is still posted.
			if (et_message.getText().length() < 1) {
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			} else {
				pd.show();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Com_news_id", getIntent().getStringExtra("id")));
				params.add(new BasicNameValuePair("Com_text", et_message.getText().toString()));
				params.add(new BasicNameValuePair("Com_comment_id", ""));

				SharedPreferences sp = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
				String token = sp.getString("token", null);
				// Without a stored login token, an empty token is sent.
				if (token == null) {
					token = "";
				}
				params.add(new BasicNameValuePair("token", token));
				// The reply reaches the handler field with what set to SEND_COMMEND.
				ServerRequest.sendPostRequestWithParams(this,SEND_COMMEND,handler,
						"http://app.newsportal.example/shoujikehuduan/interface_feedback.php", params, null);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 判断键盘是否展开
	 * @return false :键盘展开,true:键盘未展开   
	 */
	protected boolean isHiddenKeyboard() {
		try {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			// Hiding needs a focused view with a window token. Without one, nothing is hidden and
			// true is returned.
			if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			            InputMethodManager.HIDE_NOT_ALWAYS);
			    //输入法展开返回false
			    return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Back works in two stages. While the comment row is visible, it is closed and the bottom bar
	 * is restored; otherwise the activity finishes.
	 */
	protected void finishAct(){
		isHiddenKeyboard();
		if(rl_item2.getVisibility()==View.VISIBLE){//底部出现返回的是返回到底部普通界面
			rl_item2.setVisibility(View.GONE);
			iv_zz_barcode.setVisibility(View.GONE);
			bottom_bar.setVisibility(View.VISIBLE);
			et_message.setText("");
		}
		else{
			finish();
			// Called right after finish() so the exit uses the slide-right animation.
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		}
	}
	//保存图片
	private void savePic() {
		// Saves the image on the current pager page, naming the file from its URL via
		// ImageURLUtil.
		String url =pageData.get(viewPager.getCurrentItem()).getAsString("link");
		final String fileName = ImageURLUtil.getName(url);

		// The picture is fetched off the UI thread, and the file is written once it has arrived.
		imageLoader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				// An existing file with the same name is left as it is, and the user is told it
				// exists.
				File imgFile = new File(G.ImageSavePath + fileName);

				if (!imgFile.exists()) {
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(imgFile);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The loaded bitmap is re-encoded as PNG whatever the source format, then
						// written in one call.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] byteData = baos.toByteArray();
						outStream.write(byteData);
						outStream.flush();
						outStream.close();
						outStream = null;
					} catch (Exception e) {
						e.printStackTrace();
						if (outStream != null) {
							try {
								outStream.close();
							} catch (Exception ce) {
								ce.printStackTrace();
							}
						}
						// Deletes the partly written file so that a retry is not stopped by the
						// exists check.
						imgFile.delete();
						Toast.makeText(ImageBrowserActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// Asks the media scanner to index the new file so it appears in galleries.
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(imgFile));
					sendBroadcast(scanIntent);
					S.i("发送扫描广播");
					Toast.makeText(ImageBrowserActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ImageBrowserActivity.this, "文件已存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(ImageBrowserActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void showOrHideBar() {
		// Both bars hide only when neither is GONE. If either one is GONE, both are shown.
		if (topBar.getVisibility() != View.GONE && bottomBar.getVisibility() != View.GONE) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows pageData, which is why each loading path sets the adapter again
			// after replacing the list.
			return pageData.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			if ((object != null) && (object instanceof View)) {
				View view = (View) object;
				((ViewPager) container).removeView(view);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final String link = pageData.get(position).getAsString("link");
			// A new PhotoView per page, added to the container and returned as the page key;
			// isViewFromObject compares by identity.
			PhotoView photoView = new PhotoView(ImageBrowserActivity.this);
			
			Log.d("Chen", "link----" + link); 
			// When isWuTuOpen is true, the link loads only while QDApplication.isWiFi is set, and
			// an empty URI is passed otherwise. When it is false, the link always loads.
			if (new SPHelper().isWuTuOpen(ImageBrowserActivity.this) && QDApplication.isWiFi) {
				  imageLoader.displayImage(link, photoView);
			} else if (!new SPHelper().isWuTuOpen(ImageBrowserActivity.this)) {
				imageLoader.displayImage(link, photoView);
			} else {
				imageLoader.displayImage("", photoView);
			}
			// A single tap on any page toggles the top and bottom bars.
			photoView.setOnSingleClickListener(new PhotoViewAttacher.OnSingleClickListener() {
				@Override
				public void onSingleClickListener() {
					showOrHideBar();
				}
			});
		
			((ViewPager) container).addView(photoView);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		 @Override  
	     public void setPrimaryItem(ViewGroup container, int position, Object object) {  
	         super.setPrimaryItem(container, position, object);  
	         //切换页面时重新加载上一页的图片  
	         if (curren != position) {
	             if (curren != -1) { 
	            	 String link = pageData.get(curren).getAsString("link");
	 				if (new SPHelper().isWuTuOpen(ImageBrowserActivity.this) && QDApplication.isWiFi) {
	 					imageLoader.displayImage(link, photoView);
	 				} else if (!new SPHelper().isWuTuOpen(ImageBrowserActivity.this)) {
	 					imageLoader.displayImage(link, photoView);
	 				}else{
	 					imageLoader.displayImage("", photoView);
	 				}
	             }  
	             photoView = (PhotoView) object;  
	             curren = position;  
	         }  
	     } 
		 
	}

	/**
	 * Only logs the start and end of media scans.
	 */
	class SDScanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			S.i("");
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				S.i("ACTION_MEDIA_SCANNER_STARTED");
			}
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				S.i("ACTION_MEDIA_SCANNER_FINISHED");
			}
		}
	}

	/**
	 * Expects a JSON array of objects with a required "link" and an optional "memo". An entry
	 * without "link" throws; entries already added stay in pageData, but the adapter is not set.
	 */
	private void parserImageListData(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				ContentValues value = new ContentValues();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				value.put("link", jsonObject.getString("link"));
				if (jsonObject.has("memo")) {
					value.put("memo", jsonObject.getString("memo"));
				}
				pageData.add(value);
			}
			
			
			// The index starts at "1/n" because the pager opens at page 0.
			if (pageData.size() > 0) {
				tv_title.setText(getIntent().getStringExtra("title"));
				tv_index.setText("1" + "/" + pageData.size());
				tv_memo.setText(pageData.get(0).getAsString("memo"));
			}
			// Set even when the array is empty, which gives an empty pager.
			viewPager.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送评论结果
	 */
	protected static final int SEND_COMMEND =2;
	
	/**
	 * Created on the activity's main thread, so the UI updates below run on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_COMMEND:
				pd.dismiss();
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						// On success, a positive "money" value is stored in the login preferences
						// and "mis_2" is reported through MissionHelper. In either case the
						// comment input closes and is cleared.
						if (json.getString("result").equals("success")) {
							int money = json.getInt("money");
							if (money > 0) {
								SharedPreferences sp = ImageBrowserActivity.this.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
								SharedPreferences.Editor et = sp.edit();
								et.putInt("money", money);
								et.commit();
								MissionHelper mission = new MissionHelper(ImageBrowserActivity.this);
								mission.sendMission("mis_2");
							}
							isHiddenKeyboard();
							rl_item2.setVisibility(View.GONE);
							iv_zz_barcode.setVisibility(View.GONE);
							bottom_bar.setVisibility(View.VISIBLE);
							et_message.setText("");
						} else {
							// On a failure reply, the server's "error" text is shown in a dialog
							// that cannot be cancelled, unless the activity is finishing.
							// Confirming it closes the input.
							if (!ImageBrowserActivity.this.isFinishing()) {
								new AlertDialog.Builder(ImageBrowserActivity.this)
								.setCancelable(false)
								.setMessage(json.getString("error"))
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										isHiddenKeyboard();
										rl_item2.setVisibility(View.GONE);
										iv_zz_barcode.setVisibility(View.GONE);
										bottom_bar.setVisibility(View.VISIBLE);
										et_message.setText("");
									}
								})
								.create()
								.show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Non-JSON replies or missing "result", "money" or "error" keys end up
						// here.
						Toast.makeText(ImageBrowserActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ImageBrowserActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * arg must be a decimal integer, since parseInt throws otherwise. The list is requested with
	 * minid set to id plus one: id "100" gives minid=101, and the reply's first element supplies
	 * "title" and "imgs".
	 */
	private void getPicData(String arg) {

		int id = Integer.parseInt(arg);
		String url = "http://app.newsportal.example/shoujikehuduan/mdi_piclist2.php?num=1&type=jdxw&minid=" + (id + 1);

		ServerRequest.sendPostRequest(ImageBrowserActivity.this, 0, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONArray((String) msg.obj).getJSONObject(0);
						title = json.getString("title");

						JSONParser jparser = new JSONParser();

						List<ContentValues> res = jparser.convertJSONArrayToList(
								json.getJSONArray("imgs"));
						if (res != null) {
							// Replaces the list and resets the adapter, title, "1/n" index and
							// first memo.
							pageData = new ArrayList<ContentValues>(res);
							viewPager.setAdapter(adapter);
							tv_title.setText(title);
							tv_index.setText("1" + "/" + pageData.size());
							tv_memo.setText(pageData.get(0).getAsString("memo"));
						}

						DBHandler dbHandler = DBHandler.getInstance(ImageBrowserActivity.this);
						// Marks the item read only once: a row with type "0" is inserted only when
						// none with type "0" and this id exists.
						if (dbHandler.selectTableTwo("read", "type", "0", "id", ImageBrowserActivity.id).size() == 0) {
							ContentValues values = new ContentValues();
							values.put("id", ImageBrowserActivity.id);
							values.put("topic_id", "");
							values.put("board_id", "");
							values.put("type", "0");
							dbHandler.insertTableByName("read", values);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ImageBrowserActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Dismissed after both success and failure. A null reply skips parsing without any
				// message.
				if (pd.isShowing())
					pd.dismiss();
			}
		}, url);

		// 点击量统计
		ServerRequest.sendPostRequest(ImageBrowserActivity.this, 1, null,
				"http://app.newsportal.example/shoujikehuduan/plus/click.php?id=" + id);

	}

	/*------ 分割线以下为 OnPageChange Listener ----------*/

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	@Override
	public void onPageSelected(int arg0) {

		// Entries without "memo" give null and clear the caption.
		String memo =pageData.get(arg0).getAsString("memo");
		S.i("memo");
		// Positions are zero-based, so selecting position 4 of 6 shows "5/6".
		tv_index.setText((arg0 + 1) + "/" + pageData.size());
		tv_memo.setText(memo);

	}
	   //百度统计
	   @Override
	   protected void onResume() {
	   	super.onResume();
	   	// Paired with the onPause call below so the statistics library can record page time.
	   	StatService.onResume(this);
	   }
	   @Override
	   protected void onPause() {
	   	super.onPause();
	   	StatService.onPause(this);
	   }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Send turns the selected colour only when the trimmed text is non-empty, and stays the
		// memo colour otherwise.
		if (TextUtils.isEmpty(String.valueOf(s).trim())) {
			tv_send.setTextColor(getResources().getColor(R.color.news_memo));
       	} else {
       		tv_send.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
       	}
	}
}
