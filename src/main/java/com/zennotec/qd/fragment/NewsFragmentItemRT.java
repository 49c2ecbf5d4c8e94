/*
 * Shows a paged list of forum topics below an image carousel and a row of three shortcut tiles,
 * filling all three from one JSON refresh response. parserRefreshData reads the "header", "tools"
 * and "list" arrays: header entries are renamed into adData and drive the carousel and its
 * indicator dots, tools entries fill funcData and are rewritten into table retie_func, and list
 * entries become the topic rows. pageNum carries paging state: refreshLvData resets it to 1, while
 * loadMoreData and getStoredLvDataFromDB each use it and then advance it. Topic rows are cached in
 * table retie, each stamped with an stime value, and read back 20 per page ordered by that column.
 * In LvAdapter, row 0 is the shortcut row and row n shows lvData entry n-1.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zennotec.qd.ChooseLunTanActivity;
import com.zennotec.qd.CommunityWebActivity;
import com.zennotec.qd.CustomerWebBrowserActivity;
import com.zennotec.qd.ImageBrowserActivity;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.Register;
import com.zennotec.qd.WriteTiezi;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragmentItemRT extends ADListFragment {

	/**
	 * Page number sent by the next loadMoreData call; getStoredLvDataFromDB also reads and
	 * advances it.
	 */
	private int pageNum = 1;
	private Activity activity;
	private SharedPreferences sp;

	/**
	 * Shortcut entries holding title, link and img, taken from the "tools" array or from table
	 * retie_func; only the first three are drawn.
	 */
	private List<ContentValues> funcData = new ArrayList<ContentValues>();
	/**
	 * Shortcut icons are cached in memory and on disk and show the zhanweitu_func drawable while
	 * loading.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.zhanweitu_func).build();

	public NewsFragmentItemRT(){

	}

	public NewsFragmentItemRT(String url ,String cacheTableName,String cacheTableColumnName,String cacheColumnValue){
		// Passes the cache table parameters unchanged to ADListFragment.
		super(url, cacheTableName, cacheTableColumnName, cacheColumnValue);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getView queries the read table on every draw, so redrawing here lets title colors pick
		// up topics marked read elsewhere.
		lvAdapter.notifyDataSetChanged();
	}
	@Override
	public String getType() {
		return "NewsFragmentItemRT";
	}

	@Override
	protected void loadFirstPageData() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only topic rows get a tag (see getView), so a tap on row 0, shortcut or blank, finds
		// null and is ignored.
		ContentValues value = (ContentValues) view.getTag();
		if(value != null){//再次过滤掉广告

			Intent intent = new Intent(getActivity(),CommunityWebActivity.class);
			ContentValues intentValue = new ContentValues();
			intentValue.put("topic_id", value.getAsString("topic_id"));
			intentValue.put("board_id",value.getAsString("board_id"));
			// The topic's "name" field is passed on under the key "subject".
			intentValue.put("subject",value.getAsString("name"));
			intent.putExtra("data",intentValue);
			LauncherHelper.startActivity(getActivity(), intent);
		}
	}

	@Override
	protected void getADItemListener(ContentValues v) {
		ContentValues value = (ContentValues) v;
		// Entries come from parserADData, which renamed topic_id to id, board_id to memo and big
		// to newstype; a newstype of "pic" opens the image browser, any other value, null
		// included, opens the topic page.
		if(!"pic".equals(value.getAsString("newstype"))){
			ContentValues intentValue = new ContentValues();
			intentValue.put("topic_id", value.getAsString("id"));
			intentValue.put("board_id",value.getAsString("memo"));
			intentValue.put("subject",value.getAsString("subject"));
			Intent i = new Intent(getActivity(), CommunityWebActivity.class);
			i.putExtra("data",intentValue);
			LauncherHelper.startActivity(getActivity(), i);
		}else{ // 广告详情
			Intent i = new Intent(getActivity(), ImageBrowserActivity.class);
			i.putExtra("id",value.getAsString("id"));
			LauncherHelper.startActivity(getActivity(), i);
		}
	}

	@Override
	public void loadInitData() {
		if (lvData.size() == 0 || adData.size() == 0) {//lvData和adData都有值才行，否则一律刷新
			refreshLvData();//刷新并设置adData
		}

	}
	
	protected void refreshLvData(){
		// The next loadMoreData call after a refresh requests page 1.
		pageNum = 1;
		super.refreshLvData();
	}

	/**
	 * Returns the topic rows and, as a side effect, replaces the carousel and shortcut data. All
	 * three arrays are fetched before either parser runs, so if any one is missing the exception
	 * is caught, nothing is updated and null is returned.
	 */
	protected List<ContentValues> parserRefreshData(String response){
		JSONParser jsonParser = new JSONParser();
		List<ContentValues> lvRes = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray adDataArray = jsonObject.getJSONArray("header");
			JSONArray funcArrray =jsonObject.getJSONArray("tools");
			
			JSONArray lvDataArray = jsonObject.getJSONArray("list");

			parserADData(jsonParser, adDataArray);
			parserFuncData(jsonParser, funcArrray);
			lvRes = jsonParser.convertJSONArrayToList(lvDataArray, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty list is turned into null, so callers see one "no data" value.
		if (lvRes == null || lvRes.size() <= 0) {
			lvRes = null;
		}
		return lvRes;
	}

	@Override
	protected void parserADData(JSONParser jparser,JSONArray adDataArray) {

		// Maps each header entry onto the keys the carousel and getADItemListener use; a null
		// result leaves adData and the carousel views as they were.
		List<ContentValues> adRes = jparser.convertJSONArrayToList(adDataArray);

		if (adRes != null) {
			adData.clear();
			for (ContentValues cvs : adRes) {
				ContentValues adValue = new ContentValues();
				adValue.put("id", cvs.getAsString("topic_id"));
				adValue.put("subject", cvs.getAsString("name"));
				adValue.put("cate", cvs.getAsString("club"));
				adValue.put("memo", cvs.getAsString("board_id"));
				adValue.put("img", cvs.getAsString("pic"));
				adValue.put("date", cvs.getAsString("2013-1-1"));
				adValue.put("newstype", cvs.getAsString("big"));
				adValue.put("url", cvs.getAsString("author"));
				adValue.put("cnm", cvs.getAsString("reply_num"));
				adData.add(adValue);
			}
			adViewPager.setAdapter(adAdapter);
			if(adData.size() > 0){
				// Starts far from position 0, e.g. 5 entries gives item 500; 500 is a multiple of
				// the count, so if the pager adapter wraps positions by count it shows entry 0,
				// matching the title set below and the highlighted first dot.
				adViewPager.setCurrentItem(adData.size()*100);
				ll_content.setVisibility(View.VISIBLE);
				ll_divider.setVisibility(View.GONE);
				ad_tv_title.setText(adData.get(0).getAsString("subject"));
			}
			// Dots are rebuilt on each parse so their count equals adData.size(); the first uses
			// feature_point_cur and no left margin, the rest a left margin of 5.
			adIndicator.removeAllViews();
			for(int i = 0;i < adData.size();i++) {
				ImageView pointView = new ImageView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(i == 0? 0 : 5, 0, 0, 0);
				pointView.setLayoutParams(lp);
				pointView.setScaleType(ImageView.ScaleType.FIT_XY);
				if(i == 0){
					pointView.setImageResource(R.drawable.feature_point_cur);
				}else{
					pointView.setImageResource(R.drawable.feature_point);
				}
				adIndicator.addView(pointView);
			}
		}
	}

	@Override
	protected void loadMoreData() {
		// Posts with request code 1 to the shared handler using the current page, then advances
		// it, so successive calls request pages 1, 2, 3 and so on.
		ServerRequest.sendPostRequest(getActivity(), 1,
				handler,"http://club.portal.example/imobile/index.php?page="+pageNum+"&title=%E5%A4%B4%E6%9D%A1");
		pageNum++;
	}

	@Override
	protected List<ContentValues> parserLoadMoreData(String response) {
		JSONParser jsonParser = new JSONParser();
		List<ContentValues> lvRes = null;
		try {
			JSONObject jsonObject = new JSONObject(response);

			JSONArray lvDataArray =jsonObject.getJSONArray("list");

			lvRes = jsonParser.convertJSONArrayToList(lvDataArray, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		if (lvRes == null || lvRes.size() <= 0) {
			lvRes = null;
		}
		return lvRes;
	}

	@Override
	protected void getStoredLvDataFromDB() {
		// Reloads the cached shortcuts, then one 20-row page of cached topics ordered by stime;
		// pageNum is read for the query and then incremented.
		funcData.clear();

		List<ContentValues> dbRes_fucn = DBHandler.getInstance(getActivity()).selectTable("retie_func", null, null);
		for (ContentValues cvs : dbRes_fucn) {
			funcData.add(cvs);
		}
		lvData.clear();
		List<ContentValues> dbRes =  DBHandler.getInstance(getActivity()).selectTableByPage("retie", pageNum++, 20,"stime","");
		for (ContentValues cvs : dbRes) {
			lvData.add(cvs);
		}
		lvAdapter.notifyDataSetChanged();
	}

	@Override
	protected void storeLvDataInDB(List<ContentValues> data) {
		// Each row gets stime = current time + its index, e.g. three rows at time T get T, T+1 and
		// T+2, so rows of one batch have distinct stamps in list order; the passed ContentValues
		// are modified in place.
		long currentTime = System.currentTimeMillis();
		List<String> columnValues = new ArrayList<String>();
		int i = 0;
		for (ContentValues cvs : data) {
			columnValues.add(cvs.getAsString("topic_id"));
			cvs.put("stime", String.valueOf(i+currentTime));
			i++;
		}

		// Deleting by topic_id first means a re-fetched topic replaces its older stored copy
		// instead of being stored twice.
		DBHandler.getInstance(getActivity()).deleteTableByNames("retie","topic_id", columnValues);
		DBHandler.getInstance(getActivity()).insertTableByName("retie", data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first shortcut's click listener and getView use these fields, so they need
		// onActivityCreated to have run first.
		activity = getActivity();
		sp = getActivity().getApplicationContext().getSharedPreferences("login",
				Context.MODE_PRIVATE);
	}

	@Override
	protected BaseAdapter getAdapter() {
		return new LvAdapter();
	}

	class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra slot holds the shortcut row, e.g. 10 topics give 11 rows; with no topics
			// the count is 0 and the shortcut row is not shown either.
			return lvData.size() > 0 ? lvData.size()+1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if(position == 0 && funcData.size() < 3){
				v = new View(getActivity());
			}else if(position == 0){
				// Row 0 reads funcData entries 0, 1 and 2, so it is drawn empty above unless
				// funcData holds at least three entries.
				final ContentValues funcValue1 = funcData.get(0);
				final ContentValues funcValue2 = funcData.get(1);
				final ContentValues funcValue3 = funcData.get(2);
				// convertView is not reused; every call inflates a fresh row.
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_item_func, null);
				
				RelativeLayout ll_first_func = (RelativeLayout) v.findViewById(R.id.ll_first_func);
				ImageView iv_first_func = (ImageView) v.findViewById(R.id.iv_first_func);
				TextView tv_first_func = (TextView) v.findViewById(R.id.tv_first_func);
				
				RelativeLayout ll_second_func = (RelativeLayout) v.findViewById(R.id.ll_second_func);
				ImageView iv_second_func = (ImageView) v.findViewById(R.id.iv_second_func);
				TextView tv_second_func = (TextView) v.findViewById(R.id.tv_second_func);
				
				RelativeLayout ll_third_func = (RelativeLayout) v.findViewById(R.id.ll_third_func);
				ImageView iv_third_func = (ImageView) v.findViewById(R.id.iv_third_func);
				TextView tv_third_func = (TextView) v.findViewById(R.id.tv_third_func);
				
				imageLoader.displayImage(funcValue1.getAsString("img"),iv_first_func,defaultOptions);
				imageLoader.displayImage(funcValue2.getAsString("img"),iv_second_func,defaultOptions);
				imageLoader.displayImage(funcValue3.getAsString("img"),iv_third_func,defaultOptions);
				
				tv_first_func.setText(funcValue1.getAsString("title"));
				tv_second_func.setText(funcValue2.getAsString("title"));
				tv_third_func.setText(funcValue3.getAsString("title"));
				
				ll_first_func.setOnClickListener(new View.OnClickListener() {

					private Intent intent;

					@Override
					public void onClick(View v) {
						// First shortcut: no saved username opens Register, a username with an
						// empty password shows the fatie_toast message, otherwise WriteTiezi
						// opens.
						if (TextUtils.isEmpty(sp
								.getString("username", ""))) {
							intent = new Intent(getActivity(),
									Register.class);
							LauncherHelper.startActivity(getActivity(), intent);
						} else if(TextUtils.isEmpty(sp.getString("psw", "")) || sp.getString("psw", "").length()<1){
							Toast.makeText(activity,
									getString(R.string.fatie_toast),
									Toast.LENGTH_SHORT).show();
						}
						else {
							intent = new Intent(getActivity(),
									WriteTiezi.class);
							LauncherHelper.startActivity(getActivity(), intent);
						}

					}
				});
				ll_second_func.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Second shortcut opens the board chooser with isFind set to true.
						Intent intent = new Intent(getActivity(),ChooseLunTanActivity.class);
						intent.putExtra("isFind", true);
						LauncherHelper.startActivity(getActivity(), intent);						
					}
				});
				ll_third_func.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Third shortcut opens the "link" of funcData entry 2, as captured when
						// this row was drawn, in the in-app browser with empty title and image and
						// ispush false.
						ContentValues value = new ContentValues();
						value.put("url", funcValue3.getAsString("link"));
						value.put("title", "");
						value.put("img", "");
						value.put("ispush", false);
						Intent intent = new Intent(getActivity(),CustomerWebBrowserActivity.class);
						intent.putExtra("data",value);
						LauncherHelper.startActivity(getActivity(), intent);						
					}
				});
			}else{
				final ContentValues value = (ContentValues) lvData
				.get(position-1);
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.forty_eight_item, null);
				ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
				TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
				TextView tv_author = (TextView) v.findViewById(R.id.tv_author);
				TextView tv_huitie = (TextView) v.findViewById(R.id.tv_huitie);
				
				// The topic picture is loaded unless isWuTuOpen is true and QDApplication.isWiFi
				// is false; in that case an empty address is passed instead of the pic URL.
				if(new SPHelper().isWuTuOpen(getActivity()) && QDApplication.isWiFi){
					imageLoader.displayImage(
							value.getAsString("pic"),
							iv_logo);
				}else if(!new SPHelper().isWuTuOpen(getActivity())){
					imageLoader.displayImage(
							value.getAsString("pic"),
							iv_logo);
				}else{
					imageLoader.displayImage("",
							iv_logo);
				}
				tv_title.setText(value.getAsString("name"));
				DBHandler db = DBHandler.getInstance(activity);
				// A topic counts as read when table read has a row with type 1 and the same
				// topic_id and board_id; read titles are drawn gray, others use the news_title
				// color.
				List<ContentValues> result = db.selectTableThree("read", "type", "1", "topic_id", value
						.getAsString("topic_id"), "board_id", value
						.getAsString("board_id"));
				if(result.size() == 0){
					tv_title.setTextColor(getResources().getColor(R.color.news_title));
				}else{
					tv_title.setTextColor(Color.parseColor("#808080"));
				}
				tv_author.setText(value.getAsString("board_name"));
				tv_huitie.setText(value.getAsString("reply_num") + " 跟帖");
				// The tag is what onItemClick reads to open the topic.
				v.setTag(value);
			}
			
			return v;
		}

	}
	private void parserFuncData(JSONParser jparser,JSONArray adDataArray) {

		// Keeps only title, link and img from each tools entry, replaces funcData and rewrites the
		// retie_func cache; a null result leaves both as they were.
		List<ContentValues> adRes = jparser.convertJSONArrayToList(adDataArray);

		if (adRes != null) {
			funcData.clear();
			for (ContentValues cvs : adRes) {
				ContentValues funcValue = new ContentValues();
				funcValue.put("title", cvs.getAsString("title"));
				funcValue.put("link", cvs.getAsString("link"));
				funcValue.put("img", cvs.getAsString("img"));
				
				funcData.add(funcValue);
			}
			storeFuncDataInDB(funcData);
		}
	}
	private void storeFuncDataInDB(List<ContentValues> data) {
		
		// deleteTableByNames is called with null column and values before the new set is inserted.
		DBHandler.getInstance(getActivity()).deleteTableByNames("retie_func",null, null);
		DBHandler.getInstance(getActivity()).insertTableByName("retie_func", data);
	}
}
