/*
 * Shows one news feed column as a list: pages of rows are fetched through the inherited dataUrl
 * and handler, held as ContentValues in lvData, and drawn by MyListAdapter with a layout chosen by
 * each row's "newstype" value. When a row is bound, its ContentValues is stored as the view's tag.
 * onItemClick reads that tag back to decide which screen to open, and getCatchedView reads it to
 * decide whether a recycled view can be reused. Shared state includes lvData, the isShowHuiTie
 * flag, the dbHandler used to grey out titles already read, and the static G.textLength, which is
 * computed once. onAttach must run before any row is bound, because binding queries dbHandler.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zennotec.qd.CommunityWebActivity;
import com.zennotec.qd.CustomerWebBrowserActivity;
import com.zennotec.qd.ImageBrowserActivity;
import com.zennotec.qd.NewsContentActivity;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.ZhuanTiActivity;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.SPHelper;
import com.zennotec.qd.view.ADView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @ClassName: NewsFragmentItem
 * @Description: 头条中每一个item
 * 
 */
public class NewsFragmentItem extends ADListFragment {

	/**
	 * Decides whether comment counts appear on rows that show no tag label. It is read from the
	 * fragment arguments in onAttach and stays false when they are missing.
	 */
	private boolean isShowHuiTie = false;
	/**
	 * Used only for the three tiles of "func" rows: images are cached in memory and on disc, and a
	 * placeholder is shown while they load.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.zhanweitu_func).build();

	public NewsFragmentItem() {

	}

	/**
	 * Hands the feed url and the cache table, column and value names to the superclass unchanged.
	 */
	public NewsFragmentItem(String url, String cacheTableName, String cacheTableColumnName, String cacheColumnValue) {
		super(url, cacheTableName, cacheTableColumnName, cacheColumnValue);
	}

	/**
	 * Used for read-state lookups on every bind. It is only assigned in onAttach.
	 */
	private DBHandler dbHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments() can be null when no Bundle was set; the catch then leaves isShowHuiTie at
		// false instead of failing the attach.
		try {
			isShowHuiTie = getArguments().getBoolean("isShowHuiTie");
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHandler = DBHandler.getInstance(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read state is queried from the database on each bind, so redrawing on return greys out
		// titles that were opened on another screen.
		lvAdapter.notifyDataSetChanged();
	}

	@Override
	public String getType() {
		return "NewsFragmentItem";
	}

	@Override
	protected void loadFirstPageData() {
		// Only the feed whose url equals G.NEWS_LIST_BD loads eagerly here, and only when no rows
		// are present yet, so rows already loaded are not fetched again.
		if (dataUrl != null && dataUrl.equals(G.NEWS_LIST_BD)) {
			if (lvData.size() == 0) {
				refreshLvData();
			}
		}
	}

	@Override
	public void loadInitData() {
		// Fetches only when the list is empty; a list that already has rows keeps them.
		if (lvData.size() == 0) {
			refreshLvData();
		}
	}

	@Override
	protected void loadMoreData() {
		// Pages by the id of the last row shown. For example, if that row's id is 1052, the
		// request url is dataUrl + "&minid=1052". This requires lvData to hold at least one row.
		// Request code 1 is passed to the handler along with the url.
		String url = dataUrl + "&minid=" + lvData.get(lvData.size() - 1).get("id");
		ServerRequest.sendPostRequest(getActivity(), 1, handler, url);
	}

	@Override
	protected void getADItemListener(ContentValues values) {
		// For a banner item, a non-empty "url" takes priority and opens the web browser with an
		// empty title and ispush false. Without one, a "pic" item opens the gallery and any other
		// type opens the article screen.
		if (values.containsKey("url") && values.getAsString("url").length() > 0) {// http
			Intent intent = new Intent(getActivity(), CustomerWebBrowserActivity.class);
			ContentValues value = new ContentValues();
			value.put("url", values.getAsString("url"));
			value.put("title", "");
			value.put("img", values.getAsString("img"));
			value.put("ispush", false);
			intent.putExtra("data", value);
			LauncherHelper.startActivity(getActivity(), intent);
			// The slide-in animation is applied only on this web branch, not on the article or
			// gallery branches.
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (!"pic".equals(values.getAsString("newstype"))) {
			Intent intent = new Intent(getActivity(), NewsContentActivity.class);
			intent.putExtra("data", values);
			LauncherHelper.startActivity(getActivity(), intent);
		} else {
			Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);
			intent.putExtra("id", values.getAsString("id"));
			intent.putExtra("title", values.getAsString("subject"));
			intent.putExtra("cnm", values.getAsString("cnm"));
			LauncherHelper.startActivity(getActivity(), intent);
		}
	}

	@Override
	protected BaseAdapter getAdapter() {
		return new MyListAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the same ContentValues that dataView bound to this view, so the click acts on
		// the row that was drawn. A null tag does nothing.
		ContentValues values = (ContentValues) view.getTag();
		if (values != null) {
			// Clicks on a whole "func" row are ignored; its three tiles handle their own clicks
			// through listeners set in dataView.
			if (!values.getAsString("newstype").equals("func")) {
				if (values.getAsString("newstype").equals("spe")) {// 专题
					Intent intent = new Intent(getActivity(), ZhuanTiActivity.class);
					intent.putExtra("id", values.getAsString("id"));
					LauncherHelper.startActivity(getActivity(), intent);
				} else if (values.getAsString("newstype").equals("ad")) {// 跳转url
					ADView adView = (ADView) view.findViewById(R.id.adView);
					if (adView != null) {
						String adurl = adView.getCurrentUrl();
						if (adurl.startsWith("spe://")) {
							Intent intent = new Intent(getActivity(), ZhuanTiActivity.class);
							intent.putExtra("id", adurl.substring(6));
							LauncherHelper.startActivity(getActivity(), intent);
						} else {
							Intent intent = new Intent(getActivity(), CustomerWebBrowserActivity.class);
							ContentValues value = new ContentValues();
							value.put("url", adurl);
							value.put("title", "");
							value.put("img", values.getAsString("img"));
							value.put("ispush", false);
							intent.putExtra("data", value);
							LauncherHelper.startActivity(getActivity(), intent);
						}

					}
				} else if (values.getAsString("newstype").equals("pic")) {// 图集
					Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);
					intent.putExtra("id", values.getAsString("id"));
					intent.putExtra("title", values.getAsString("subject"));
					intent.putExtra("cnm", values.getAsString("cnm"));
					LauncherHelper.startActivity(getActivity(), intent);
				} else {// 正文
					// Article rows that have a url open externally, either as a community thread
					// or in the web browser. Rows with no url, or an empty one, open the article
					// screen.
					String url = values.getAsString("url");
					if (url != null && url.length() > 0) {
						// Community urls are split on "_", with token 1 used as the board and
						// token 2 as the topic. For example, a path ending "/thread_12_345" gives
						// board "12" and topic "345". Subject and author are sent as "-".
						if (url.startsWith("http://club.qingdaonews.com/")) {// 当作社区处理
							Intent intent = new Intent(getActivity(), CommunityWebActivity.class);
							String[] tems = url.split("_");
							ContentValues communityValues = new ContentValues();
							communityValues.put("topic_id", tems[2]);
							communityValues.put("board_id", tems[1]);
							communityValues.put("subject", "-");
							communityValues.put("author", "-");
							intent.putExtra("data", communityValues);
							LauncherHelper.startActivity(getActivity(), intent);
						} else {// wap
							Intent intent = new Intent(getActivity(), CustomerWebBrowserActivity.class);
							ContentValues value = new ContentValues();
							value.put("url", url);
							value.put("title", "");
							value.put("img", values.getAsString("img"));
							value.put("ispush", false);
							intent.putExtra("data", value);
							LauncherHelper.startActivity(getActivity(), intent);
							getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						}
					} else {// 去正文详情页
						Intent intent = new Intent(getActivity(), NewsContentActivity.class);
						intent.putExtra("data", values);
						// Sends the whole current list along with the chosen row.
						intent.putParcelableArrayListExtra("list", lvData);
						LauncherHelper.startActivity(getActivity(), intent);
					}
				}
			}
		}
	}

	/**
	 * Reads lvData directly, so added or changed rows appear after notifyDataSetChanged.
	 */
	class MyListAdapter extends BaseAdapter {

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
			// The list position doubles as the id.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ContentValues values = lvData.get(pos);
			// One value picks both the layout to inflate and the binding branch in dataView.
			final String itemType = values.getAsString("newstype");// 获取需要的view类型
			// getViewTypeCount is not overridden here, so a recycled view may have been built for
			// another type. getCatchedView reuses it only when the types match; otherwise a fresh
			// layout is inflated.
			View lvItemView = convertView == null ? inflaterViewByType(itemType) : getCatchedView(itemType, convertView);
			return dataView(itemType, lvItemView, values);
		}

		private View dataView(String itemType, View convertView, ContentValues values) {
			// The tag is set before any branch, so every returned view carries its row, including
			// views bound by newsItem. Later type checks and clicks depend on this.
			convertView.setTag(values);
			if ("ad".equals(itemType)) {
				ADView ad = (ADView) convertView.findViewById(R.id.adView);
				try {
					// "ads" holds a JSON array of objects with "img" and "url". Each object
					// becomes one ContentValues for the banner. A parse error is only logged.
					JSONArray ja = new JSONArray(values.getAsString("ads"));
					List<ContentValues> list = new ArrayList<ContentValues>();
					for (int i = 0; i < ja.length(); i++) {
						ContentValues cv = new ContentValues();
						cv.put("img", ja.getJSONObject(i).getString("img"));
						cv.put("url", ja.getJSONObject(i).getString("url"));
						list.add(cv);
					}
					ad.setImageData(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("pic".equals(itemType)) {// image
				try {
					JSONArray jsonArray = new JSONArray(values.getAsString("imgs"));
					TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					String title = values.getAsString("subject");
					// A colon at index 2 marks a two-character label prefix, which is dropped from
					// the title. For example, "AB:Title" is shown as "Title".
					if (title != null && title.length() > 2 && title.charAt(2) == ':') {
						title = title.substring(3);
					}
					tv_title.setText(title);
					// A non-empty result from the "read" table for type "0" and this id means the
					// item was opened before, so the title is drawn grey (#808080); otherwise it
					// uses the news_title colour.
					List<ContentValues> read = dbHandler.selectTableTwo("read", "type", "0", "id",
							values.getAsString("id"));
					if (read.size() == 0) {
						tv_title.setTextColor(getResources().getColor(R.color.news_title));
					} else {
						tv_title.setTextColor(Color.parseColor("#808080"));
					}
					ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
					ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
					ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
					// Images load when isWuTuOpen is false, or when it is true and
					// QDApplication.isWiFi is set. In the remaining case, an empty url is passed
					// to each view, so no picture is fetched.
					if (new SPHelper().isWuTuOpen(getActivity()) && QDApplication.isWiFi) {

						// Only the first three entries of "imgs" are shown, each taken from its
						// "link" field.
						imageLoader.displayImage(jsonArray.getJSONObject(0).getString("link"), iv1);
						imageLoader.displayImage(jsonArray.getJSONObject(1).getString("link"), iv2);
						imageLoader.displayImage(jsonArray.getJSONObject(2).getString("link"), iv3);
					} else if (!new SPHelper().isWuTuOpen(getActivity())) {
						imageLoader.displayImage(jsonArray.getJSONObject(0).getString("link"), iv1);
						imageLoader.displayImage(jsonArray.getJSONObject(1).getString("link"), iv2);
						imageLoader.displayImage(jsonArray.getJSONObject(2).getString("link"), iv3);
					} else {
						imageLoader.displayImage("", iv1);
						imageLoader.displayImage("", iv2);
						imageLoader.displayImage("", iv3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("pic2".equals(itemType)) {
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv_1);
				// Logs the image url at error level on every bind of this row type.
				Log.e("Dev", values.getAsString("img"));
				imageLoader.displayImage(values.getAsString("img"), iv);
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) convertView.findViewById(R.id.tv_memo);
				TextView tv_zhuanti = (TextView) convertView.findViewById(R.id.tv_zhuanti);
				String title = values.getAsString("subject");
				List<ContentValues> read = dbHandler.selectTableTwo("read", "type", "0", "id",
						values.getAsString("id"));
				if (read.size() == 0) {
					tv_title.setTextColor(getResources().getColor(R.color.news_title));
				} else {
					tv_title.setTextColor(Color.parseColor("#808080"));
				}
				String memo = values.getAsString("memo");
				String newstype = values.getAsString("newstype");
				// A "pic2" row shows only the tag label and never a comment count.
				if (setZhuanTi(title, newstype, tv_zhuanti)) {
					tv_zhuanti.setVisibility(View.VISIBLE);
				} else {
					tv_zhuanti.setVisibility(View.GONE);
				}
				if (title != null && title.length() > 2 && title.charAt(2) == ':') {// 专题
					tv_title.setText(title.substring(3));
				} else {
					tv_title.setText(title);
				}
				tv_content.setText(memo);
			} else if ("func".equals(itemType)) {
				RelativeLayout ll_first_func = (RelativeLayout) convertView.findViewById(R.id.ll_first_func);
				ImageView iv_first_func = (ImageView) convertView.findViewById(R.id.iv_first_func);
				TextView tv_first_func = (TextView) convertView.findViewById(R.id.tv_first_func);
				RelativeLayout ll_second_func = (RelativeLayout) convertView.findViewById(R.id.ll_second_func);
				ImageView iv_second_func = (ImageView) convertView.findViewById(R.id.iv_second_func);
				TextView tv_second_func = (TextView) convertView.findViewById(R.id.tv_second_func);
				RelativeLayout ll_third_func = (RelativeLayout) convertView.findViewById(R.id.ll_third_func);
				ImageView iv_third_func = (ImageView) convertView.findViewById(R.id.iv_third_func);
				TextView tv_third_func = (TextView) convertView.findViewById(R.id.tv_third_func);
				try {
					// The first three objects in "imgs" supply each tile's image, title and link.
					// Links are read from this captured array when a tile is clicked, not at bind
					// time.
					final JSONArray jsonArray = new JSONArray(values.getAsString("imgs"));
					imageLoader.displayImage(jsonArray.getJSONObject(0).getString("img"), iv_first_func, defaultOptions);
					imageLoader.displayImage(jsonArray.getJSONObject(1).getString("img"), iv_second_func, defaultOptions);
					imageLoader.displayImage(jsonArray.getJSONObject(2).getString("img"), iv_third_func, defaultOptions);
					tv_first_func.setText(jsonArray.getJSONObject(0).getString("title"));
					tv_second_func.setText(jsonArray.getJSONObject(1).getString("title"));
					tv_third_func.setText(jsonArray.getJSONObject(2).getString("title"));

					// All three tile listeners share one Intent. Each click overwrites its "data"
					// extra before launching, so the extra always holds the clicked tile's link.
					final Intent intent = new Intent(getActivity(), CustomerWebBrowserActivity.class);

					ll_first_func.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ContentValues value = new ContentValues();
								value.put("url", jsonArray.getJSONObject(0).getString("link"));
								value.put("title", "");
								value.put("img", "");
								value.put("ispush", false);
								intent.putExtra("data", value);
								LauncherHelper.startActivity(getActivity(), intent);
								getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					ll_second_func.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ContentValues value = new ContentValues();
								value.put("url", jsonArray.getJSONObject(1).getString("link"));
								value.put("title", "");
								value.put("img", "");
								value.put("ispush", false);
								intent.putExtra("data", value);
								LauncherHelper.startActivity(getActivity(), intent);
								getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					ll_third_func.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ContentValues value = new ContentValues();
								value.put("url", jsonArray.getJSONObject(2).getString("link"));
								value.put("title", "");
								value.put("img", "");
								value.put("ispush", false);
								intent.putExtra("data", value);
								LauncherHelper.startActivity(getActivity(), intent);
								getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("title".equals(itemType)) {
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView tv_content = (TextView) convertView.findViewById(R.id.tv_memo);
				TextView tv_zhuanti = (TextView) convertView.findViewById(R.id.tv_zhuanti);
				TextView tv_gentie = (TextView) convertView.findViewById(R.id.tv_gentie);
				String title = values.getAsString("subject");
				String memo = values.getAsString("memo");
				String huitie = values.getAsString("cnm");
				String newstype = values.getAsString("newstype");
				if (setZhuanTi(title, newstype, tv_zhuanti)) {// 显示
					tv_zhuanti.setVisibility(View.VISIBLE);
					tv_gentie.setVisibility(View.GONE);
				} else {// 回帖数
					tv_zhuanti.setVisibility(View.GONE);
					tv_gentie.setVisibility(View.VISIBLE);
					// An empty count is shown as "0". The visibility set just above is then
					// replaced by isShowHuiTie, so the count is hidden unless that flag is on.
					if (huitie.length() <= 0) {
						huitie = "0";
					}
					tv_gentie.setText(huitie + " 评论");
					tv_gentie.setVisibility(isShowHuiTie ? View.VISIBLE : View.GONE);
				}
				if (title != null && title.length() > 2 && title.charAt(2) == ':') {// 专题
					tv_title.setText(title.substring(3));
				} else {
					tv_title.setText(title);
				}
				List<ContentValues> read = dbHandler.selectTableTwo("read", "type", "0", "id",
						values.getAsString("id"));
				if (read.size() == 0) {
					tv_title.setTextColor(getResources().getColor(R.color.news_title));
				} else {
					tv_title.setTextColor(Color.parseColor("#808080"));
				}
				tv_content.setText(memo);
			} else if ("text".equals(itemType)) {
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv_logo);
				// Uses the same image rule as "pic" rows: the logo loads unless isWuTuOpen is true
				// while isWiFi is false.
				if (new SPHelper().isWuTuOpen(getActivity()) && QDApplication.isWiFi) {
					imageLoader.displayImage(values.getAsString("img"), iv);
				} else if (!new SPHelper().isWuTuOpen(getActivity())) {
					imageLoader.displayImage(values.getAsString("img"), iv);
				} else {
					imageLoader.displayImage("", iv);
				}
				TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView tv_zhuanti = (TextView) convertView.findViewById(R.id.tv_zhuanti);
				TextView tv_gentie = (TextView) convertView.findViewById(R.id.tv_gentie);
				String title = values.getAsString("subject");
				String huitie = values.getAsString("cnm");
				String newstype = values.getAsString("newstype");
				if (setZhuanTi(title, newstype, tv_zhuanti)) {// 显示
					tv_zhuanti.setVisibility(View.VISIBLE);
					tv_gentie.setVisibility(View.GONE);
				} else {// 回帖数
					tv_zhuanti.setVisibility(View.GONE);
					tv_gentie.setVisibility(View.VISIBLE);
					if (huitie.length() <= 0) {
						huitie = "0";
					}
					tv_gentie.setText(huitie + " 评论");
					tv_gentie.setVisibility(isShowHuiTie ? View.VISIBLE : View.GONE);
				}
				if (title != null && title.length() > 2 && title.charAt(2) == ':') {// 专题
					tv_title.setText(title.substring(3));
				} else {
					tv_title.setText(title);
				}
				List<ContentValues> read = dbHandler.selectTableTwo("read", "type", "0", "id",
						values.getAsString("id"));
				if (read.size() == 0) {
					tv_title.setTextColor(getResources().getColor(R.color.news_title));
				} else {
					tv_title.setTextColor(Color.parseColor("#808080"));
				}
			} else {
				// Any other type, including "spe" and unknown types, is bound by newsItem on the
				// default list layout.
				convertView = newsItem(convertView, values);
			}

			return convertView;
		}

		/** 根据类型，创建对应的view */
		private View inflaterViewByType(String newstype) {
			// Maps "ad", "pic", "pic2", "func", "title" and "text" to their own layouts. Every
			// other value gets news_lv_item, and this must agree with the branches in dataView.
			return "ad".equals(newstype) ? View.inflate(getActivity(), R.layout.news_item_ad, null) : "pic".equals(newstype) ? View
					.inflate(getActivity(), R.layout.news_item_pic, null) : "pic2".equals(newstype) ? View.inflate(getActivity(),
					R.layout.news_item_pic2, null) : "func".equals(newstype) ? View.inflate(getActivity(), R.layout.news_item_func,
					null) : "title".equals(newstype) ? View
					.inflate(getActivity(), R.layout.news_item_title, null) : "text".equals(newstype) ? View.inflate(getActivity(),
					R.layout.news_item_text, null) : View.inflate(getActivity(), R.layout.news_lv_item, null);
		}

		/** 判断缓存的view是否符合当前所需要的类型，不符合的话，重新创建对应view */
		private View getCatchedView(String itemType, View catchedView) {
			// Assumes every recycled view was tagged by dataView, which is true for all views this
			// adapter returns.
			String catchedViewType = ((ContentValues) catchedView.getTag()).getAsString("newstype");
			return itemType.equals(catchedViewType) ? catchedView : inflaterViewByType(itemType);
		}

		private View newsItem(View convertView, ContentValues values) {
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_logo);
			if (new SPHelper().isWuTuOpen(getActivity()) && QDApplication.isWiFi) {
				imageLoader.displayImage(values.getAsString("img"), iv);
			} else if (!new SPHelper().isWuTuOpen(getActivity())) {
				imageLoader.displayImage(values.getAsString("img"), iv);
			} else {
				imageLoader.displayImage("", iv);
			}
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_memo);
			TextView tv_zhuanti = (TextView) convertView.findViewById(R.id.tv_zhuanti);
			TextView tv_gentie = (TextView) convertView.findViewById(R.id.tv_gentie);
			String title = values.getAsString("subject");
			String memo = values.getAsString("memo");
			values.getAsString("date");
			String huitie = values.getAsString("cnm");
			String newstype = values.getAsString("newstype");
			if (setZhuanTi(title, newstype, tv_zhuanti)) {// 显示
				tv_zhuanti.setVisibility(View.VISIBLE);
				tv_gentie.setVisibility(View.GONE);
			} else {// 回帖数
				tv_zhuanti.setVisibility(View.GONE);
				tv_gentie.setVisibility(View.VISIBLE);
				if (huitie.length() <= 0) {
					huitie = "0";
				}
				tv_gentie.setText(huitie + " 评论");
				tv_gentie.setVisibility(isShowHuiTie ? View.VISIBLE : View.GONE);
			}
			if (title != null && title.length() > 2 && title.charAt(2) == ':') {// 专题
				tv_title.setText(title.substring(3));
			} else {
				tv_title.setText(title);
			}
			List<ContentValues> read = dbHandler.selectTableTwo("read", "type", "0", "id", values.getAsString("id"));
			if (read.size() == 0) {
				tv_title.setTextColor(getResources().getColor(R.color.news_title));
			} else {
				tv_title.setTextColor(Color.parseColor("#808080"));
			}
			// G.textLength is static and computed only once, then reused by every later bind. The
			// formula is two lines of content width, minus the width of "99-99", divided by the
			// text size, minus 2. For example, at a screen width of 1080 px with 100 dp being 300
			// px, w is 780. If the sample string measures 100 px and the text size is 42, then
			// (1560 − 100) / 42 is 34.76, which truncates to 34, and subtracting 2 gives 32.
			if (G.textLength == 0) {// 根据屏幕宽度计算摘要可显示的字符个数
				DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
				int w = dm.widthPixels - G.dp2px(getActivity(), 100);// content的宽度
				Paint paint = tv_content.getPaint();
				G.textLength = (int) ((w * 2 - paint.measureText("99-99")) / paint.getTextSize()) - 2;
			}
			// The LengthFilter also applies to setText, so the memo is cut to G.textLength
			// characters.
			tv_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(G.textLength) });
			tv_content.setText(memo);
			return convertView;
		}

		/**
		 * Returns true and fills tv_zt with a label and background in three cases, checked in
		 * order: a title prefix (its first two characters), "spe" ("专题"), or "pic" ("图集"). A title
		 * prefix wins over the type. In all other cases it returns false without touching tv_zt,
		 * and callers hide it.
		 */
		private boolean setZhuanTi(String title, String newstype, TextView tv_zt) {
			boolean flag = true;
			if (title != null && title.length() > 2 && title.charAt(2) == ':') {// 专题
				tv_zt.setText(title.substring(0, 2));
				tv_zt.setBackgroundResource(R.drawable.biaoqian);
			} else if ("spe".equals(newstype)) {
				tv_zt.setText("专题");
				tv_zt.setBackgroundResource(R.drawable.biaoqian);
			} else if ("pic".equals(newstype)) {
				tv_zt.setBackgroundResource(R.drawable.biaoqian);
				tv_zt.setText("图集");
			} else {
				flag = false;// 不显示
			}
			return flag;
		}
	}
}
