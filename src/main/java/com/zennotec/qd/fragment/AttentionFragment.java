/*
 * Shows a pull-to-refresh news list of ContentValues rows fetched over HTTP, with a file cache and
 * two row layouts. requestData and loadMore send requests that carry the shared handler.
 * handleRefreshMessage and handleLoadMessage take a Message whose obj holds the response text, and
 * they treat null as failure. Refresh replaces newsList and caches the first good main-list body,
 * while load-more appends rows. The isRefresh flag splits the lifecycle: until a refresh response
 * arrives, requests fetch the main list and first show the cache, and afterwards pulls ask the
 * recommend endpoint, paged by nextPage. NewsAdapter reads the newsList field on every call, so
 * each change to it must be followed by notifyDataSetChanged.
 */
package com.zennotec.qd.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.NewsWebActivity;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ProgressWheel;
import com.zennotec.qd.view.recyclerrefreshlayout.RecyclerRefreshLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Acts as its own refresh and item-click listener; onActivityCreated registers it on refreshLayout
 * and listView.
 */
public class AttentionFragment extends Fragment implements AdapterView.OnItemClickListener, RecyclerRefreshLayout.OnRefreshListener{

	Activity activity;
	protected ImageLoader imageLoader;
	private LinearLayout rootLayout;
	private View statusBarView;
	protected ListView listView;
	private RecyclerRefreshLayout refreshLayout;
	LinearLayout refreshSuccessLayout;
	private TextView refreshSuccessText;
	private TextView titleText;
	private View dividerLine;
	private View footerView;
	private TextView footerLabel;
	private ProgressWheel footerProgress;
	private View footerBottomView;
	private View footerDividerView;
	private View emptyFooterView;
	private TextView emptyText;
	/**
	 * Gates loadMore, which proceeds only while this is true and clears it when it sends a
	 * request; onActivityCreated and onRefresh also set it to false.
	 */
	boolean firstLoad = true;
	/**
	 * Stays true until handleRefreshMessage gets a non-null body. While it is true, requestData
	 * loads the cache and the main list, and that response is saved to the cache; after that,
	 * every refresh asks the recommend endpoint instead.
	 */
	private boolean isRefresh;
	/**
	 * Passed to HttpRequests.get with the handler; MODE_REFRESH is used for both main-list and
	 * recommend requests, and MODE_LOAD_MORE only by loadMore.
	 */
	protected static final int MODE_REFRESH = 0;
	protected static final int MODE_LOAD_MORE = 1;
	/**
	 * Replaced by a fresh copy on each successful refresh rather than filled in place, so code
	 * must read the field each time instead of keeping a reference to the list.
	 */
	protected ArrayList<ContentValues> newsList = new ArrayList<ContentValues>();
	protected AttentionFragment.NewsAdapter adapter;
	/**
	 * Holds the "next" value from the last parsed refresh JSON; optString yields an empty string
	 * when the key is missing, which makes requestData call the recommend endpoint without a page
	 * parameter.
	 */
	private String nextPage;
	int pictureMarginTop;
	int pictureMarginBottom;
	int pictureMarginSide;
	private int pictureHeight;
	/**
	 * Holds the "num" value from the last recommend response and is shown in the success banner;
	 * it stays "0" until a non-refresh response is parsed.
	 */
	private String recommendCount = "0";
	/**
	 * LoadResultHandler2 receives this fragment, and this one handler is passed to every
	 * HttpRequests.get call here.
	 */
	protected Handler handler = new LoadResultHandler2(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fetches the process-wide loader on each attach; NewsAdapter uses it for every non-GIF
		// picture.
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_attention, container, false);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		dividerLine = rootView.findViewById(R.id.divider);
		refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.rrl);
		listView = (ListView) rootView.findViewById(R.id.lv);
		refreshSuccessLayout = (LinearLayout) rootView.findViewById(R.id.ll_refreshsuccess);
		refreshSuccessText = (TextView) rootView.findViewById(R.id.tv_refreshsuccess);
		// Inflated without a parent so it can be added to and removed from listView as a footer
		// many times; its ProgressWheel spins only while a load-more request is pending.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.label_loadfoot, null);
		footerProgress = (ProgressWheel) footerView.findViewById(R.id.pw_foot);
		footerLabel = (TextView) footerView.findViewById(R.id.tv_lable);
		footerBottomView = footerView.findViewById(R.id.view_bottom);
		footerDividerView = footerView.findViewById(R.id.view_divide);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before requestData so the first request fetches the main list and shows the cache.
		isRefresh = true;
		activity = getActivity();
		
		// Created even when it is not added to the layout, because applyTheme always sets its
		// background color.
		statusBarView = new View(activity);
		if (QDApplication.translucentStatusBar) {
			LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.statusBarHeight);
			rootLayout.addView(statusBarView, 0, statusBarParams);
		}
		
		// Picture height is half of the picture width, which is two thirds of the screen: a
		// 1080-pixel-wide screen gives 720-pixel-wide pictures that are 360 pixels tall.
		pictureHeight = (int) ((QDApplication.screenWidth * 2 / 3) * 0.5);
		
		// The empty-state footer fills most of the screen, e.g. a 1920-pixel-tall screen gives
		// 1920 / 1.25 = 1536 pixels.
		int labelLayoutHeight = (int) (QDApplication.screenHeight / 1.25);
		AbsListView.LayoutParams emptyViewParmas = new AbsListView.LayoutParams(QDApplication.screenWidth, labelLayoutHeight);
		emptyFooterView = LayoutInflater.from(activity).inflate(R.layout.label_nofoot, null);
		emptyFooterView.setLayoutParams(emptyViewParmas);
		emptyText = (TextView) emptyFooterView.findViewById(R.id.tv_empty);
		
		// Adding a footer before setAdapter makes ListView wrap the adapter so that footers can be
		// added and removed later; on older platform versions addFooterView fails once an adapter
		// is set. It is removed at once because it should appear only during load-more.
		listView.addFooterView(footerView, null, false);
		adapter = new AttentionFragment.NewsAdapter();
		listView.setAdapter(adapter);
		listView.removeFooterView(footerView);
		listView.setFooterDividersEnabled(false);
		
		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(new LoadScrollListener(this));
		listView.setOnItemClickListener(this);
		
		// Cleared before the first request, so loadMore does nothing until the flag is set true
		// again.
		firstLoad = false;
		requestData();
		
		// Must run after emptyText, footerLabel and adapter exist, since applyTheme uses all of
		// them.
		applyTheme();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(activity, "activity.AttentionFragment");
		// Rebinds visible rows so their title colors re-query the read state in the database,
		// which can change while another activity is in front.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(activity, "activity.AttentionFragment");
	}
	
	@Override
	public void onDestroyView() {
		// The list is filled again by the next onActivityCreated, which requests data anew.
		newsList.clear();
		super.onDestroyView();
	}
	
	@Override
	public void onRefresh() {
		firstLoad = false;
		requestData();
		// A pull-to-refresh drops the load-more footer, so its spinner is stopped as well.
		if (listView.getFooterViewsCount() != 0) {
			listView.removeFooterView(footerView);
			footerProgress.stopSpinning();
		}
	}
	
	public void loadMore() {
		// Needs a non-empty list because the cursor is the id of the last row: if that row's id is
		// 5120, the request sends num=20 and minid=5120.
		if (firstLoad && newsList != null && newsList.size() > 0) {
			firstLoad = false;
			String url = "http://app.portal.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=guanxin&minid="
					+ newsList.get(newsList.size() - 1).get("id");
			HttpRequests.get(getActivity(), MODE_LOAD_MORE, handler, url);
			// Adds the footer only if none is attached; its bottom spacer takes
			// QDApplication.bottomBarHeight, and setSelection moves to the position right after
			// the last row so the footer comes into view.
			if (listView.getFooterViewsCount() == 0) {
				LinearLayout.LayoutParams footerDividerParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QDApplication.bottomBarHeight);
				footerBottomView.setLayoutParams(footerDividerParms);
				footerProgress.startSpinning();
				listView.addFooterView(footerView, null, false);
				listView.setSelection(newsList.size());
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Footers are added as non-selectable, so position indexes newsList directly; getItem is
		// not used and returns null.
		ContentValues news = newsList.get(position);
		// Picture rows are skipped here because getView gives them their own click listeners.
		if (!TextUtils.equals(news.getAsString("newstype"), "pic")) {
			Intent intent = new Intent(getActivity(), NewsWebActivity.class);
			intent.putExtra("data", news);
			ActivityLauncher.startActivity(activity, intent);
		}
	}
	
	protected void requestData() {
		// The spinner is turned off again in handleRefreshMessage and handleLoadMessage.
		refreshLayout.setRefreshing(true);
		if (isRefresh) {
			String url = "http://app.portal.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=guanxin";
			// show the cached list while the fresh one is loading
			loadCache();
			HttpRequests.get(activity, MODE_REFRESH, handler, url);
		} else {
			// Once a refresh response has arrived, pulls go to the recommend endpoint, paged by
			// nextPage from the previous response; an empty nextPage requests it with no page
			// parameter.
			String url = "";
			if (TextUtils.isEmpty(nextPage)) {
				url = "http://app.portal.example/shoujikehuduan/mdi_interest_recommend.php";
			} else {
				url = "http://app.portal.example/shoujikehuduan/mdi_interest_recommend.php?page=" + nextPage;
			}
			HttpRequests.get(activity, MODE_REFRESH, handler, url);
		}
	}
	
	protected void handleRefreshMessage(Message msg) {
		// A null msg.obj means the request failed; the current rows are then kept, and the
		// empty-state footer is shown only when nothing is loaded.
		refreshLayout.setRefreshing(false);
		if (msg.obj != null) {
			// Parsing must come before the banner text, because parseRefreshJson updates
			// recommendCount for recommend responses.
			List<ContentValues> refreshList = parseRefreshJson((String) msg.obj);
			
			refreshSuccessText.setText(isRefresh ? "为您成功刷新~" : "为您成功推荐" + recommendCount + "条新内容");
			refreshSuccessLayout.setVisibility(View.VISIBLE);
			
			// The banner slides up by its own height while fading from full to 0.2 opacity,
			// starting 300 ms later and running 900 ms; AnimatorEndListener receives the end of
			// the set.
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(refreshSuccessLayout, "translationY",
					new float[] { 0.0F, -refreshSuccessLayout.getHeight() });
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(refreshSuccessLayout, "alpha",
					new float[] { 1.0F, 0.2F });
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animator1).with(animator2);
			animatorSet.setStartDelay(300);
			animatorSet.setDuration(900);
			animatorSet.addListener(new AnimatorEndListener(this));
			animatorSet.start();
			
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
				footerProgress.stopSpinning();
			}
			// An empty or unparsable result keeps the current rows; the empty footer is added only
			// when no footer is attached and nothing is shown.
			if (refreshList != null && refreshList.size() > 0) {
				listView.removeFooterView(emptyFooterView);
				newsList.clear();
				newsList = new ArrayList<ContentValues>(refreshList);
				adapter.notifyDataSetChanged();
			} else if (listView.getFooterViewsCount() == 0 && newsList.isEmpty()) {
				listView.addFooterView(emptyFooterView, null, false);
			}
			// Only the first main-list response is cached, since isRefresh turns false right after
			// and stays false.
			if (isRefresh) {
				saveCache(msg.obj.toString());
			}
			// A body that fails to parse still counts here, so later refreshes switch to the
			// recommend endpoint.
			isRefresh = false;
		} else {
			// On failure isRefresh is left unchanged, so the next pull retries the same endpoint.
			if (listView.getFooterViewsCount() == 0 && newsList.isEmpty()) {
				listView.addFooterView(emptyFooterView, null, false);
			}
			// getActivity returns null once the fragment is detached, and the toast is then
			// skipped.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Appends load-more rows to the current list in place; the footer spinner is removed on both
	 * success and failure.
	 */
	protected void handleLoadMessage(Message msg) {
		if (msg.obj != null) {
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
				footerProgress.stopSpinning();
			}
			List<ContentValues> loadList = parseMoreJson((String) msg.obj);
			// parseMoreJson returns null for empty or invalid bodies; then nothing is appended,
			// but the adapter is still notified.
			if (loadList != null) {
				for (android.content.ContentValues news : loadList) {
					newsList.add(news);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
				footerProgress.stopSpinning();
			}
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		// Also stops the pull-to-refresh spinner, whichever path ran.
		refreshLayout.setRefreshing(false);
	}
	
	/**
	 * Reads the "data" array and the paging keys from a live or cached refresh response. If "data"
	 * is missing or the text is not JSON, the exception is printed, num and next are not read, and
	 * null is returned.
	 */
	protected List<ContentValues> parseRefreshJson(String result) {
		JsonParser jsonParser = new JsonParser();
		List<ContentValues> list = null;
		try {
			JSONObject json = new JSONObject(result);
			list = jsonParser.parseContentValuesListFrom(json.getJSONArray("data"), 0);
			if (!isRefresh) {
				recommendCount = json.optString("num");
			}
			// Overwritten by every parsed response, including the cache read in loadCache.
			nextPage = json.optString("next");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty lists become null, so callers need only one null check.
		if (list == null || list.size() <= 0)
			list = null;
		return list;
	}
	
	/**
	 * Works like parseRefreshJson but uses parseContentValuesList and reads no paging keys;
	 * load-more paging uses the last row's id instead.
	 */
	protected List<ContentValues> parseMoreJson(String result) {
		JsonParser jsonParser = new JsonParser();
		List<ContentValues> list = null;
		try {
			JSONObject json = new JSONObject(result);
			list = jsonParser.parseContentValuesList(json.getJSONArray("data"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null || list.size() <= 0)
			list = null;
		return list;
	}
	
	public void applyTheme()
	{
		// Any theme mode other than "day" gets the night colors.
		if (TextUtils.equals(QDApplication.themeMode, "day")) {
			statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_day));
			titleText.setTextColor(getResources().getColor(R.color.news_title));
			dividerLine.setBackgroundResource(R.color.divide_color_day);
			listView.setDivider(new ColorDrawable(0xFFDBDBDB));
			listView.setDividerHeight(1);
			listView.setSelector(R.drawable.selector_list_item_day);
			emptyText.setTextColor(getResources().getColor(R.color.news_title));
			footerLabel.setTextColor(getResources().getColor(R.color.news_title));
			footerDividerView.setBackgroundColor(getResources().getColor(R.color.divide_color_day));
		} else {
			statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_night));
			titleText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			dividerLine.setBackgroundResource(R.color.divide_color_night);
			listView.setDivider(new ColorDrawable(0xFF323232));
			listView.setDividerHeight(1);
			listView.setSelector(R.drawable.selector_list_item_night);
			emptyText.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			footerLabel.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
			footerDividerView.setBackgroundColor(getResources().getColor(R.color.divide_color_night));
		}
		// Rebinding rows lets getView recolor titles and choose the day or night image options.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Overwrites the cache with the raw response text plus a line separator. APP_DATA_DIR is
	 * joined with no separator, so it must end with one; failures are printed and ignored.
	 */
	private void saveCache(final String jsonString) {
		try {
			String newsListPathString = AppConfig.APP_DATA_DIR
					+ "attention.json";
			File newsListFile = new File(newsListPathString);
			if (!newsListFile.exists()) {
				newsListFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(newsListFile);
			PrintStream ps = new PrintStream(fos);
			ps.println(jsonString);
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the first line of the cache, so it relies on the saved JSON having no line
	 * breaks; otherwise parsing fails and the list is left as it is. The list is updated by the
	 * same rules as after a successful refresh.
	 */
	private void loadCache() {
		String newsListPathString = AppConfig.APP_DATA_DIR
				+ "attention.json";
		File newsListFile = new File(newsListPathString);
		boolean isExist = newsListFile.exists();

		try {
			if (isExist) {
				FileInputStream inputStream = new FileInputStream(newsListFile);
				InputStreamReader isReader = new InputStreamReader(inputStream,
						"utf-8");
				BufferedReader bReader = new BufferedReader(isReader);
				String json = bReader.readLine();
				// Parsed while isRefresh is true, so the cached num is ignored but the cached next
				// value sets nextPage.
				List<ContentValues> refreshList = parseRefreshJson(json);

				if (refreshList != null && refreshList.size() > 0) {
					listView.removeFooterView(emptyFooterView);
					newsList.clear();
					newsList = new ArrayList<ContentValues>(refreshList);
					adapter.notifyDataSetChanged();
				} else if (listView.getFooterViewsCount() == 0
						&& newsList.isEmpty()) {
					listView.addFooterView(emptyFooterView, null, false);
				}

				bReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds newsList rows by position with two layouts: type 1 for rows whose newstype is "pic",
	 * and type 0 for all others.
	 */
	class NewsAdapter extends BaseAdapter {
		final AttentionFragment fragment = AttentionFragment.this;

		/**
		 * Fetched once per adapter and queried on every bind to choose the title color.
		 */
		DatabaseManager database = DatabaseManager.getInstance(activity);
		@Override
		public int getCount() {
			return newsList.size();
		}
		
		@Override
		public int getViewTypeCount() {
			// With two view types, ListView recycles a view only for rows of the same type, so the
			// tag cast in getView matches the holder kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			ContentValues value = newsList.get(position);
			
			if (TextUtils.equals(value.getAsString("newstype"), "pic"))
				return 1;
			else
				return 0;
		}
		
		@Override
		public long getItemId(int position) {
			// getItemId and getItem return fixed placeholders; callers look rows up in newsList by
			// position.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ContentValues contentValues = newsList.get(position);
			NewsViewHolder newsHolder = null;
			PicViewHolder picHolder = null;
			int type = getItemViewType(position);
			// A new view gets a holder stored as its tag, and a recycled view reuses that tag, so
			// findViewById runs only when a view is inflated.
			if (view == null) {
				switch (type) {
				case 0:
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_lv, parent, false);
					newsHolder = new NewsViewHolder();
					newsHolder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
					newsHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
					newsHolder.commentView = (TextView) view.findViewById(R.id.tv_gentie);
					newsHolder.playIcon = (ImageView) view.findViewById(R.id.iv_play);
					newsHolder.sourceView = (TextView) view.findViewById(R.id.tv_source);
					view.setTag(newsHolder);
					break;
				case 1:
					view = LayoutInflater.from(getActivity()).inflate(R.layout.item_attention_pic, parent, false);
					picHolder = new PicViewHolder();
					picHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
					picHolder.scrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_pic);
					picHolder.imageOne = (ImageView) view.findViewById(R.id.iv_one);
					picHolder.imageTwo = (ImageView) view.findViewById(R.id.iv_two);
					picHolder.imageThree = (ImageView) view.findViewById(R.id.iv_three);
					picHolder.imageFour = (ImageView) view.findViewById(R.id.iv_four);
					picHolder.imageFive = (ImageView) view.findViewById(R.id.iv_five);
					picHolder.imageSix = (ImageView) view.findViewById(R.id.iv_six);
					picHolder.images = new ImageView[] {picHolder.imageOne, picHolder.imageTwo, picHolder.imageThree, picHolder.imageFour, picHolder.imageFive, picHolder.imageSix};
					picHolder.commentView = (TextView) view.findViewById(R.id.tv_gentie);
					view.setTag(picHolder);
					break;
				}
			} else {
				switch (type) {
				case 0:
					newsHolder = (NewsViewHolder) view.getTag();
					break;
				case 1:
					picHolder = (PicViewHolder) view.getTag();
					break;
				}
			}
			switch (type) {
			case 0:
				String title = contentValues.getAsString("subject");
				// A title containing "视频:" loses that marker and shows the play icon; otherwise
				// the icon is hidden, because a recycled view may still show it.
				if (title.contains("视频:")) {
					title = title.replace("视频:", "");
					newsHolder.playIcon.setVisibility(View.VISIBLE);
				} else {
					newsHolder.playIcon.setVisibility(View.GONE);
				}
				newsHolder.titleView.setText(title);
				newsHolder.sourceView.setText(contentValues.getAsString("source"));
				newsHolder.commentView.setText(contentValues.getAsString("cnm") + "评论");
				
				// Detection checks only the ".gif" and ".GIF" endings; GIF URLs go through loadGif
				// and all others through imageLoader.
				boolean isGif = contentValues.getAsString("img").endsWith(".gif") || 
							contentValues.getAsString("img").endsWith(".GIF");
				if (TextUtils.equals(QDApplication.themeMode, "day")) { 
					//白天模式
					if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
						// The tag holds the URL last loaded into this view, so rebinding the same
						// URL to a recycled view skips the reload.
						if (!contentValues.getAsString("img").equals(newsHolder.logoView.getTag())) {
							if (isGif) {
								loadGif(contentValues.getAsString("img"), newsHolder.logoView, R.mipmap.jiazai_wide);
							} else {
								imageLoader.displayImage(contentValues.getAsString("img"), newsHolder.logoView, QDApplication.dayImageOptions);
							}
							newsHolder.logoView.setTag(contentValues.getAsString("img"));
						}
					} else {
						imageLoader.displayImage("", newsHolder.logoView, QDApplication.dayImageOptions);
						newsHolder.logoView.setTag(null);
					}
					
					// If the lookup returns no rows the title uses the normal color; any match
					// uses the memo color.
					if (database.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						newsHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					} else {
						newsHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					}
				} else {
					// Mirrors the day branch, using the night placeholder and night image options.
					if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
						if (!contentValues.getAsString("img").equals(newsHolder.logoView.getTag())) {
							if (isGif) {
								loadGif(contentValues.getAsString("img"), newsHolder.logoView, R.mipmap.jiazai_wide_night);
							} else {
								imageLoader.displayImage(contentValues.getAsString("img"), newsHolder.logoView, QDApplication.nightImageOptions);
							}
							newsHolder.logoView.setTag(contentValues.getAsString("img"));
						}
					} else {
						imageLoader.displayImage("", newsHolder.logoView, QDApplication.nightImageOptions);
						newsHolder.logoView.setTag(null);
					}
					
					if (database.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						newsHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					} else {
						newsHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}
				}
				break;
			case 1:
				title = contentValues.getAsString("subject");
				picHolder.titleView.setText(title);
				
				if (TextUtils.equals(QDApplication.themeMode, "day")) {
					if (database.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						picHolder.titleView.setTextColor(getResources().getColor(R.color.news_title));
					} else {
						picHolder.titleView.setTextColor(getResources().getColor(R.color.news_memo));
					}
				} else {
					if (database.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						picHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					} else {
						picHolder.titleView.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}
				}
				
				picHolder.commentView.setText(contentValues.getAsString("cnm") + "评论");
				// A recycled picture row starts scrolled back to the left edge.
				picHolder.scrollView.fullScroll(View.FOCUS_LEFT);
				JSONArray imgsJsonArray = null;
				try {
					imgsJsonArray = new JSONArray(contentValues.getAsString("imgs"));
					// Six ImageViews serve up to six pictures. With three links, view 0 gets 10 dp
					// left and 5 dp right, view 1 gets 5 dp on both sides, view 2 gets 5 dp left
					// and 10 dp right, and views 3 to 5 are hidden. With one link only the
					// first-image case applies, and links past the sixth are not shown.
					for (int i = 0; i < picHolder.images.length; i++) {
						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(QDApplication.screenWidth*2/3,
								pictureHeight);
						if (i <= imgsJsonArray.length() - 1) {
							if (i == 0) {
								imgParams.setMargins(AppConfig.dpToPx(activity, 10),
										0, AppConfig.dpToPx(activity, 5), 0);
								picHolder.images[i].setLayoutParams(imgParams);
							} else if (i == imgsJsonArray.length() - 1) {
								imgParams.setMargins(AppConfig.dpToPx(activity, 5),
										0, AppConfig.dpToPx(activity, 10), 0);
								picHolder.images[i].setLayoutParams(imgParams);
							} else {
								imgParams.setMargins(AppConfig.dpToPx(activity, 5),
										0, AppConfig.dpToPx(activity, 5), 0);
								picHolder.images[i].setLayoutParams(imgParams);
							}

							picHolder.images[i].setVisibility(View.VISIBLE);
							
							if (TextUtils.equals(QDApplication.themeMode, "day")) {
								if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
									if (!imgsJsonArray.getJSONObject(i).getString("link").equals(picHolder.images[i])) {
										imageLoader.displayImage(imgsJsonArray.getJSONObject(i).getString("link"), picHolder.images[i], QDApplication.dayImageOptions);
										picHolder.images[i].setTag(imgsJsonArray.getJSONObject(i).getString("link"));
									}
								} else {
									imageLoader.displayImage("", picHolder.images[i], QDApplication.dayImageOptions);
								}
							} else {
								if (QDApplication.isWifiConnected || !new PrefUtil().isWutuEnabled(getActivity())) {
									if (!imgsJsonArray.getJSONObject(i).getString("link").equals(picHolder.images[i])) {
										imageLoader.displayImage(imgsJsonArray.getJSONObject(i).getString("link"), picHolder.images[i], QDApplication.nightImageOptions);
										picHolder.images[i].setTag(imgsJsonArray.getJSONObject(i).getString("link"));
									}
								} else {
									imageLoader.displayImage("", picHolder.images[i], QDApplication.nightImageOptions);
								}
							}
							// Each visible picture gets AtlasOpenListener with the whole row's
							// ContentValues, and the row itself gets AtlasLaunchListener below.
							picHolder.images[i].setOnClickListener(new AtlasOpenListener(this, contentValues));
						} else {
							picHolder.images[i].setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// A malformed imgs value stops the loop, so any views it has not reached keep
					// what the recycled view last showed.
					e.printStackTrace();
				}
				view.setOnClickListener(new AtlasLaunchListener(this, contentValues));
				break;
			}
			
			return view;
		}
		
		/**
		 * Holder for type 0 rows; its views are looked up once, when the row is inflated.
		 */
		private class NewsViewHolder {
			ImageView logoView;
			TextView titleView;
			TextView commentView;
			ImageView playIcon;
			TextView sourceView;
		}
		
		/**
		 * Holder for type 1 rows; images keeps the six picture views in order so the bind loop can
		 * index them.
		 */
		private class PicViewHolder {
			TextView titleView;
			HorizontalScrollView scrollView;
			ImageView imageOne;
			ImageView imageTwo;
			ImageView imageThree;
			ImageView imageFour;
			ImageView imageFive;
			ImageView imageSix;
			ImageView[] images;
			TextView commentView;
		}
		
	}
	
	/**
	 * Shows the placeholder first, then a cached GIF if one exists. The file name is the one
	 * Md5FileNameGenerator makes from the URL, under "Cache/" in the app data directory. When the
	 * file is missing, ImageDownloadTask4 is started on a new thread with the URL and the view.
	 */
	private void loadGif(String url, ImageView imageView, int resourceId) {
		imageView.setImageResource(resourceId);
		String gifCacheFilePathString = AppConfig.APP_DATA_DIR + "Cache" + "/"
				+ new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(url);
		File file = new File(gifCacheFilePathString);
		if (file.exists()) {
			try {
				imageView.setImageDrawable(new GifDrawable(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			new Thread(new ImageDownloadTask4(this, url, imageView)).start();
		}
	}
	
}
