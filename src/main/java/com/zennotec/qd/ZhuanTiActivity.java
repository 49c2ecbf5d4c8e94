/*
 * Shows a topic page: it posts a request with the topic id from the launching intent, parses the
 * JSON reply into a flat list of rows, and feeds them to an inner adapter that draws five kinds of
 * row. lvData is the shared state: parserData rebuilds it, the adapter reads it, and getView
 * stores each row's ContentValues as its view's tag so onItemClick can choose the next screen.
 * Pull-to-refresh repeats the request, and a right fling or the back key closes the page. A
 * successful parse also records the topic id in the local "read" table.
 */
package com.zennotec.qd;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.ActivityManager;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;
import com.zennotec.qd.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhuanTiActivity extends StackManageActivity implements View.OnClickListener,AdapterView.OnItemClickListener, View.OnTouchListener{
	RefreshListView lv;
	ImageView headerView;
	List<ContentValues> lvData=new ArrayList<ContentValues>();
	ZhuanTiAdapter adapter=null;
	String id=null;
	ImageLoader imageLoader=null;
	/**
	 * Row kinds stored under the "ItemType" key; getViewTypeCount returns 5, so every stored
	 * ItemType must stay within 0 to 4.
	 */
	final int ItemTypeSpeintro=0;
	final int ItemTypeSection=1;
	final int ItemTypePic=2;
	final int ItemTypeNews=3;
	final int ItemTypeNewsNoPic=4;// 没有图片的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_ti_activity);
		imageLoader=ImageLoader.getInstance();
		id=getIntent().getStringExtra("id");
		headerView=new ImageView(this);
		// The header image spans the screen width, and its height is that width times rate, minus
		// one; for example, a width of 1080 gives (int)213.67 - 1 = 212 pixels.
		int w=getResources().getDisplayMetrics().widthPixels;
		float rate=0.19784173f;
		headerView.setScaleType(ImageView.ScaleType.FIT_XY);
		headerView.setLayoutParams(new AbsListView.LayoutParams(w,(int)(w*rate)-1));
		lv=(RefreshListView) findViewById(R.id.lv);
		lv.addHeaderView(headerView);
		lv.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void scrollToEnd() {

			}

			@Override
			public void onRefresh() {
				getData(id);

			}
		});
		adapter=new ZhuanTiAdapter();
		lv.setAdapter(adapter);
		lv.setSelector(new ColorDrawable(0));
		lv.setOnItemClickListener(this);
		getData(id);
		// The detector must exist before setOnTouchListener below, because onTouch calls it
		// without a null check.
		mGestureDetector=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean flag;
				float distanceX=e2.getX()-e1.getX();
				float distanceY=e2.getY()-e1.getY();
				// A fling closes the page only if it is fast, long and mostly horizontal to the
				// right; for example, moving 250 px right and 50 px down at 1000 px/s passes all
				// three tests.
				if(velocityX>800&&distanceX>200&&Math.abs(distanceX)>Math.abs(distanceY)){
					S.i("右滑");
					finish();
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
					flag=true;
				}
				else flag=super.onFling(e1, e2, velocityX, velocityY);
				return flag;
			}

		});
		lv.setOnTouchListener(this);
	}
	private void parserData(String data){
		// Old rows are cleared and the adapter is told at once, so the list never shows stale rows
		// while the new ones are built.
		lvData.clear();adapter.notifyDataSetChanged();
		try {
			JSONArray ja=new JSONArray(data);
			JSONObject json=ja.getJSONObject(0);
			json.getString("title");
			String headimage=json.getString("headimage");
			// Images load unless isWuTuOpen is set and the device is not on WiFi; in that case an
			// empty URI is passed instead. The adapter's image rows use the same rule.
			if(new SPHelper().isWuTuOpen(this)&&QDApplication.isWiFi)imageLoader.displayImage(headimage,headerView);
			else if(!new SPHelper().isWuTuOpen(this))imageLoader.displayImage(headimage,headerView);
			else imageLoader.displayImage("",headerView);
			JSONArray sections=json.getJSONArray("sections");

			// Each section yields an optional intro row (only if speintro is non-empty), then a
			// title row, then one row per entry in its "data" array.
			for(int i=0;i<sections.length();i++){
				String speintro=sections.getJSONObject(i).getString("speintro");
				if(speintro.length()>0) {
					ContentValues value=new ContentValues();
					value.put("ItemType", 0);
					value.put("speintro", speintro);
					lvData.add(value);
				}
				String spetitle=sections.getJSONObject(i).getString("spetitle");
				ContentValues value=new ContentValues();
				value.put("ItemType", 1);
				value.put("spetitle", spetitle);
				lvData.add(value);
				JSONArray datas=sections.getJSONObject(i).getJSONArray("data");
				for(int j=0;j<datas.length();j++){
					JSONObject jb=datas.getJSONObject(j);
					ContentValues value1=new ContentValues();
					String channel;
					// A missing "channel" counts as "1". Channel "2" makes an image row, otherwise
					// an entry with "litpic" makes a news row with a picture, and any other entry
					// makes a text-only row; for example, channel "1" with no litpic gives type 4.
					if(jb.has("channel"))channel=jb.getString("channel");
					else channel="1";
					if(channel.equals("2")){
						value1.put("ItemType", 2);
					}
					else if(jb.has("litpic")){
						value1.put("ItemType", 3);
					}
					else value1.put("ItemType", 4);
					value1.put("id", jb.getString("id"));
					value1.put("title", jb.getString("title"));
					value1.put("text", jb.getString("text"));
					value1.put("cnm", jb.getString("cnm"));
					value1.put("time", jb.getString("time"));
					// Optional keys are stored as empty strings, so later getAsString calls never
					// see a missing key.
					if(jb.has("litpic"))value1.put("litpic", jb.getString("litpic"));
					else value1.put("litpic", "");
					if(jb.has("imgurls"))value1.put("imgurls", jb.getString("imgurls"));
					else value1.put("imgurls", "");
					if(jb.has("url"))value1.put("url", jb.getString("url"));
					else value1.put("url", "");
					lvData.add(value1);
				}
			}
			adapter.notifyDataSetChanged();
			// The refresh indicator is stopped only after the adapter has been notified of the
			// complete list.
			lv.onRefreshComplete();	
			DBHandler dbHandler = DBHandler.getInstance(this);
			List<ContentValues> readData = dbHandler.selectTableTwo(
					"read", "type", "0", "id", id);
			// A "read" row with type "0" is inserted only if none exists yet for
			// this topic's id.
			if (readData.size() == 0) {
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("topic_id", "");
				values.put("board_id", "");
				values.put("type", "0");
				dbHandler.insertTableByName("read", values);
			}
		} catch (Exception e) {
			// A parse error keeps whatever rows were added before it, still shows them, and stops
			// the refresh indicator.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}
	}
	/**
	 * Shows the refresh indicator and posts the request; the reply reaches parserData through the
	 * Handler as a String in msg.obj, and a null reply is ignored.
	 */
	private void getData(String id){
		lv.refresh();
		ServerRequest.sendPostRequest(this,0,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj!=null)parserData((String)msg.obj);

			}
		}, "http://app.newsportal.example/plus/view2.php?aid="+id);

	}
	class ZhuanTiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lvData.size();
		}

		@Override
		public Object getItem(int position) {
			return lvData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reads the type parserData stored, so ListView can pass back a recycled view of the same
		 * kind.
		 */
		@Override
		public int getItemViewType(int position){
			return lvData.get(position).getAsInteger("ItemType");
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}

		/**
		 * Only the three news kinds can be selected or clicked; intro and title rows are inert.
		 */
		@Override
		public boolean isEnabled(int position){
			int type=lvData.get(position).getAsInteger("ItemType");
			return type==3||type==2||type==4;
		}

		/**
		 * Inflates with a null parent, so the list applies its own layout parameters later.
		 */
		private View inflaterViewByType(int type){
			View view=null;
			switch(type){
			case ItemTypeSpeintro:
				view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuanti_speintro, null);
				break;
			case ItemTypeSection:
				view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuanti_section, null);
				break;
			case ItemTypePic:
				view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.news_item_pic, null);
				break;
			case ItemTypeNews:
				view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuanti_news_lv_item, null);
				break;
			case ItemTypeNewsNoPic:
				view=LayoutInflater.from(ZhuanTiActivity.this).inflate(R.layout.zhuan_ti_item, null);
				break;
			}
			return view;
		}
		private void dataViewByType(int type,View convertView,ContentValues value ){
			// Makes a recycled view visible again if it was hidden with GONE.
			if(convertView.getVisibility()==View.GONE)convertView.setVisibility(View.VISIBLE);
			switch(type){
			case ItemTypeSpeintro:
				dataSpeintroView(convertView,value);
				break;
			case ItemTypeSection:
				dataSectionView(convertView,value);
				break;
			case ItemTypePic:
				dataPicView(convertView,value);
				break;
			case ItemTypeNews:
				dataNewsView(convertView,value);
				break;
			case ItemTypeNewsNoPic:
				dataNewsNoPicView(convertView,value);
				break;
			}
		}
		private void dataSpeintroView(View convertView,ContentValues value){
			TextView tv_spetitle=(TextView) convertView.findViewById(R.id.tv_title);
			String speintro=value.getAsString("speintro");
			// The leading spaces act as a first-line indent for the intro paragraph.
			tv_spetitle.setText("           "+speintro);
		}
		private void dataSectionView(View convertView,ContentValues value){
			// The root view of the section layout is cast directly, so that layout's root must be
			// a TextView.
			TextView tv=(TextView) convertView;
			String section=value.getAsString("spetitle");
			tv.setText(section);
		}
		private void dataPicView(View convertView,ContentValues value){
			String title=value.getAsString("title");
			String imageUrls=value.getAsString("imgurls");
			String urls []=null;
			// Uses up to three "|"-separated relative paths, which are prefixed with the
			// host below. A missing path leaves its image empty.
			if(imageUrls!=null&&imageUrls.length()>0)urls=imageUrls.split("\\|");
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			ImageView iv1=(ImageView) convertView.findViewById(R.id.iv_1);
			ImageView iv2=(ImageView) convertView.findViewById(R.id.iv_2);
			ImageView iv3=(ImageView) convertView.findViewById(R.id.iv_3);
			if(tv_title!=null)tv_title.setText(title);
			// Each image slot gets the host prefix only if that index exists; for example,
			// "a.jpg|b.jpg" fills two slots and leaves the third with an empty URI.
			String url1=urls!=null&&urls.length>0?"http://app.newsportal.example"+urls[0]:"";
			String url2=urls!=null&&urls.length>1?"http://app.newsportal.example"+urls[1]:"";
			String url3=urls!=null&&urls.length>2?"http://app.newsportal.example"+urls[2]:"";
			if(new SPHelper().isWuTuOpen(ZhuanTiActivity.this)&&QDApplication.isWiFi){
				imageLoader.displayImage(url1,iv1);
				imageLoader.displayImage(url2,iv2);
				imageLoader.displayImage(url3,iv3);
			}
			else if(!new SPHelper().isWuTuOpen(ZhuanTiActivity.this)){
				imageLoader.displayImage(url1,iv1);
				imageLoader.displayImage(url2,iv2);
				imageLoader.displayImage(url3,iv3);
			}
			else {
				imageLoader.displayImage("",iv1);
				imageLoader.displayImage("",iv2);
				imageLoader.displayImage("",iv3);
			}
		}
		private void dataNewsView(View convertView,ContentValues value ){
			ImageView ivLogo=(ImageView) convertView.findViewById(R.id.iv_logo);
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_memo=(TextView) convertView.findViewById(R.id.tv_memo);
			TextView tv_gentie=(TextView) convertView.findViewById(R.id.tv_gentie);
			if(new SPHelper().isWuTuOpen(ZhuanTiActivity.this)&&QDApplication.isWiFi)imageLoader.displayImage(value.getAsString("litpic"),ivLogo);
			else if(!new SPHelper().isWuTuOpen(ZhuanTiActivity.this))imageLoader.displayImage(value.getAsString("litpic"),ivLogo);
			else  imageLoader.displayImage("",ivLogo);
			tv_title.setText(value.getAsString("title"));
			String memo=value.getAsString("text");
			// G.textLength is computed once, when it is still zero, and then reused for every row.
			// The formula counts how many characters fit on two lines of the width w, minus room
			// for "99-99", minus two. For example, w=900, a measured width of 60 and a text size
			// of 30 give (1800-60)/30-2 = 56.
			if(G.textLength==0){
				int display_w=getResources().getDisplayMetrics().widthPixels;
				int w=display_w-G.dp2px(ZhuanTiActivity.this, 100);
				Paint paint=tv_memo.getPaint();
				G.textLength=(int)((w*2-paint.measureText("99-99"))/paint.getTextSize())-2;
			}
			// The length filter cuts the summary to that count before setText applies it.
			tv_memo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(G.textLength)});
			tv_memo.setText(memo);
			tv_gentie.setText(value.getAsString("cnm")+"  评论");
		}
		private void dataNewsNoPicView(View convertView,ContentValues value ){
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(value.getAsString("title"));
			TextView tv_gentie=(TextView) convertView.findViewById(R.id.tv_gentie);
			tv_gentie.setText("回帖："+value.getAsString("cnm"));
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			tv_time.setText(value.getAsString("time"));
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType=getItemViewType(position);
			ContentValues value=lvData.get(position);
			if(convertView==null) convertView=inflaterViewByType(itemType);
			else{
				// The tag holds the row's ContentValues set below; a type mismatch forces a fresh
				// inflate rather than reusing the wrong layout.
				ContentValues tag=(ContentValues) convertView.getTag();
				if(tag.getAsInteger("ItemType")!=itemType) convertView=inflaterViewByType(itemType);
			}
			dataViewByType(itemType, convertView, value);
			// Storing the row as the tag lets both the next reuse check and onItemClick read it
			// back.
			convertView.setTag(value);
			return convertView;
		}
	}
	@Override
	public void onBackPressed() {
		finishAct();
	}
	protected void finishAct() {
		// When the page was opened with the "ispush" extra, MainActivity is started after
		// ActivityManager.existApp, with "isShowProgress" set to false.
		if(getIntent().getBooleanExtra("ispush", false)){
			Intent maIntent = new Intent(ZhuanTiActivity.this, MainActivity.class);					
			maIntent.putExtra("isShowProgress", false);
			ActivityManager.getInstance().existApp();
			LauncherHelper.startActivity(ZhuanTiActivity.this, maIntent);
		}		
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Clicks at list positions 0 and 1 are ignored; any other click reads its row from the
		// view tag rather than by list position.
		if(arg2!=0&&arg2!=1){
		Intent intent;	
		ContentValues value=(ContentValues) arg1.getTag();
		int type=value.getAsInteger("ItemType");
		// Image rows open the image browser, rows with a URL open the web browser, and all others
		// open the news screen with the full row.
		if(type==2){
			intent=new Intent(this,ImageBrowserActivity.class);
			intent.putExtra("id", value.getAsString("id"));
			intent.putExtra("title", value.getAsString("title"));
			intent.putExtra("cnm", value.getAsString("cnm"));
		}
		else if(!TextUtils.isEmpty(value.getAsString("url"))){	

			intent=new Intent(this,CustomerWebBrowserActivity.class);						
			ContentValues v=new ContentValues();
			v.put("url", value.getAsString("url"));
			v.put("img", value.getAsString("litpic"));
			v.put("ispush", false);
			intent.putExtra("data",v);
		}
		else {
			intent=new Intent(this,NewsContentActivity.class);
			intent.putExtra("data",value);
		}
		LauncherHelper.startActivity(this, intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The statistics service's resume and pause calls are paired, one in each lifecycle
		// method.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finishAct();break;		
		}

	}
	private GestureDetector mGestureDetector=null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so the list keeps its normal scrolling unless the
		// detector reports a handled fling.
		return mGestureDetector.onTouchEvent(event);

	}
}
