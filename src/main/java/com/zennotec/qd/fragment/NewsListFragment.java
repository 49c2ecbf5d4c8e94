/*
 * Shows a feed of news items, loads further pages, and opens the matching screen when a row or an
 * ad is tapped. Rows are ContentValues in the inherited dataList. The nested adapter picks one of
 * six layouts per row from "newstype" and "subject", then binds text, comment counts, theme
 * colours and images. It also looks each row's id up in the read-record store to colour the title.
 * onAttach must run before any row is bound, because it sets that store. Paging appends "&minid="
 * and the last item's id to the column URL, and taps are routed by URL prefix, "cate" or
 * "newstype".
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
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

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.activity.BaoLiaoWebActivity;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.activity.LiveActivity;
import com.zennotec.qd.activity.NewsWebActivity;
import com.zennotec.qd.activity.ZhuanTiActivity;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.ActivityLauncher;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.MissionManager;
import com.zennotec.qd.util.PrefUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Fragment for one news column. dataList, columnId, adapter, handler, imageLoader and activity are
 * inherited from AdListFragment, so this class and its adapter share that state rather than
 * holding their own copies.
 */
public class NewsListFragment extends AdListFragment {
	/**
	 * Read-record store. It is assigned in onAttach and queried once for every bound row, so each
	 * bind costs one lookup to decide the title colour.
	 */
	private DatabaseManager readRecordStore;

	/**
	 * No-argument constructor, which Android calls when it recreates a fragment from saved state.
	 * In that path nothing is passed to the superclass, unlike the four-argument constructor.
	 */
	public NewsListFragment(){
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	    // Must be set before the list binds any row, because getView calls queryByTwoColumns on
	    // this field for every item type except the three-banner row.
	    readRecordStore = DatabaseManager.getInstance(activity);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens a page-tracking span. It is closed in onPause under the identical name string, so
		// the two names must stay equal.
		StatService.onPageStart(activity, "activity.NewsListFragment");
		// Forces every visible row to rebind, so titles re-query the read table and pick up the
		// current theme after the user returns from a detail screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the span opened in onResume; the page name must match the one passed to
		// onPageStart.
		StatService.onPageEnd(activity, "activity.NewsListFragment");
	}

	/**
	 * Hands all four values to AdListFragment. columnId, which this class reads for paging and for
	 * the delayed first load, is inherited rather than stored here.
	 */
	public NewsListFragment(String ui, String cid, String url, String title) {
		super(ui, cid, url, title);

	}

	@Override
	protected void initData() {
		// Example: if the launching intent has no "isShowProgress" extra, the default true is
		// used, and with isDebug false the delay is 2500 ms. If the extra is false, or the build
		// is a debug one, the delay is 0 and the refresh is posted straight away.
		long delay = getActivity().getIntent().getBooleanExtra("isShowProgress", true) && !AppConfig.isDebug ? 2500 : 0;
        // Only the column whose id equals NEWS_LIST_BD_URL, and only while dataList is still
        // empty, gets this delayed start. Any other column, or a list that is already filled,
        // starts nothing here.
        if (columnId != null && columnId.equals(AppConfig.NEWS_LIST_BD_URL) && dataList.size() == 0) {
            // new Handler() binds to the looper of the calling thread, so the runnable runs on the
            // same thread that called initData, after the computed delay.
            new Handler().postDelayed(new DelayedRefreshRunnable(this), delay);
        }
	}

	@Override
	public void updateUi() {
		// Requests data only when the list is empty. Repeated calls after a successful load
		// therefore neither refetch nor append duplicate rows.
		if (dataList.size() == 0) {
			requestData();
		}
	}

	@Override
	protected void onLoadFinished() {
		// Builds the next-page URL from the last loaded item. Example: columnId "…?cid=7" and a
		// last row with id "900" give "…?cid=7&minid=900". dataList must hold at least one row
		// when this runs, because index size()-1 is read.
		String url = columnId + "&minid=" + dataList.get(dataList.size() - 1).get("id");
		// Only issues the request, passing 1 and the inherited handler. Appending the returned
		// page is left to whatever processes that handler's messages.
		HttpRequests.get(getActivity(), 1, handler, url);
	}

	@Override
	protected void onAdSelected(ContentValues ad) {
		// Routing order: a non-empty "url" is matched by prefix first; only when the url is empty
		// or null does "newstype" decide the screen.
		String urlString = ad.getAsString("url");
		if (!TextUtils.isEmpty(urlString)) {
			// A live-portal address opens LiveActivity with the ad's id, url and image, so the
			// live screen can show the same cover picture.
			if (urlString.startsWith("http://live.portal.example")) {
				Intent intent = new Intent(getActivity(), LiveActivity.class);
				intent.putExtra("id", ad.getAsString("id"));
				intent.putExtra("url", urlString);
				intent.putExtra("img", ad.getAsString("img"));
				ActivityLauncher.startActivity(getActivity(), intent);
			}else if(urlString.startsWith("http://club.portal.example/showAnnounce")){
	            Intent intent = new Intent(getActivity(), CommunityWebActivity.class);
	            ContentValues contentValues = new ContentValues();
	            // The community address carries its ids between underscores. Example: "prefix_A_B"
	            // splits into ["prefix", "A", "B"], giving board_id "A" and topic_id "B". An
	            // address with fewer than two underscores has no index 2 and throws
	            // ArrayIndexOutOfBoundsException.
	            String[]  sp = urlString.split("_");
	            contentValues.put("topic_id", sp[2]);
	            contentValues.put("board_id", sp[1]);
	            contentValues.put("subject","");
	            intent.putExtra("data", contentValues);
	            ActivityLauncher.startActivity(getActivity(), intent);
			} else {
				// The mission "mis_22" is submitted only on this generic-web branch of an ad tap.
				// The same branch in onItemClick submits nothing.
				MissionManager missionManager=new MissionManager(getContext());
				missionManager.submitMission("mis_22");
				
				// Any other URL opens the general web screen. The extra is a fresh ContentValues
				// holding only url, an empty title, img and ispush=false, not the whole ad record.
				Intent intent = new Intent(getActivity(), CustomerWebActivity.class);
				ContentValues contentValues = new ContentValues();
				contentValues.put("url", urlString);
				contentValues.put("title", "");
				contentValues.put("img", ad.getAsString("img"));
				contentValues.put("ispush", false);
				intent.putExtra("data", contentValues);
			    ActivityLauncher.startActivity(getActivity(), intent);
			}
		} else {
			// Without a URL, "pic" opens the atlas with id, subject as the title and the "cnm"
			// count. "spe" opens the topic screen with id and img. Any other value passes the
			// whole ad record to NewsWebActivity.
			if (TextUtils.equals(ad.getAsString("newstype"), "pic")) {

				Intent intent = new Intent(getActivity(), AtlasActivity.class);
				intent.putExtra("id", ad.getAsString("id"));
				intent.putExtra("title", ad.getAsString("subject"));
				intent.putExtra("cnm", ad.getAsString("cnm"));
			    ActivityLauncher.startActivity(getActivity(), intent);

			}else if (TextUtils.equals(ad.getAsString("newstype"), "spe")) {

				Intent intent = new Intent(getActivity(), ZhuanTiActivity.class);
				intent.putExtra("id", ad.getAsString("id"));
				intent.putExtra("img", ad.getAsString("img"));
			    ActivityLauncher.startActivity(getActivity(), intent);

            } else {
			Intent intent = new Intent(getActivity(), NewsWebActivity.class);
			intent.putExtra("data", ad);
		    ActivityLauncher.startActivity(getActivity(), intent);
			}
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		// The adapter reads the same inherited dataList, so additions to that list appear once
		// notifyDataSetChanged is called, for example from onResume.
		return new NewsListAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted by one, so list position 1 maps to dataList index 0. A
		// click at position 0 would ask for index -1.
		ContentValues contentValues = (ContentValues) dataList
				.get(position - 1);
		// "func" rows are ignored here because each of their three cells gets its own click
		// listener in getView. The check calls equals on "newstype", so that key must be present
		// for every other row.
		if (contentValues != null&&!contentValues.getAsString("newstype").equals("func")) {
			//爆料类型的item
			if(contentValues.getAsString("cate").equals("bl")){
				Intent intent = new Intent(getActivity(), BaoLiaoWebActivity.class);
				intent.putExtra("id", contentValues.getAsString("id"));
				ActivityLauncher.startActivity(getActivity(), intent);
			}else {
				// From here the routing matches onAdSelected: live prefix, then community prefix,
				// then generic web page, then "pic", "spe" or the article screen. The difference
				// is that no mission is submitted.
				String urlString = contentValues.getAsString("url");
				if (!TextUtils.isEmpty(urlString)) {
					if (urlString.startsWith("http://live.portal.example")) {
						Intent intent = new Intent(getActivity(), LiveActivity.class);
						intent.putExtra("id", contentValues.getAsString("id"));
						intent.putExtra("url", urlString);
						intent.putExtra("img", contentValues.getAsString("img"));
						ActivityLauncher.startActivity(getActivity(), intent);
					}else if(urlString.startsWith("http://club.portal.example/showAnnounce")){
						Intent intent = new Intent(getActivity(), CommunityWebActivity.class);
						ContentValues contentValues1 = new ContentValues();
						// Same underscore split as in onAdSelected: index 1 becomes board_id and
						// index 2 becomes topic_id, so the URL needs at least two underscores.
						String[]  sp= urlString.split("_");
						contentValues1.put("topic_id",sp[2]);
						contentValues1.put("board_id",sp[1]);
						contentValues1.put("subject","");
						intent.putExtra("data",contentValues1);
                	    ActivityLauncher.startActivity(getActivity(), intent);
					} else {
						Intent intent = new Intent(getActivity(), CustomerWebActivity.class);
						ContentValues contentValues1 = new ContentValues();
						contentValues1.put("url", urlString);
						contentValues1.put("title", "");
						contentValues1.put("img", contentValues.getAsString("img"));
						contentValues1.put("ispush", false);
						intent.putExtra("data", contentValues1);
					    ActivityLauncher.startActivity(getActivity(), intent);
					}
				} else {
					// An empty url falls back to newstype. Unlike onAdSelected, this uses equals
					// on the value directly instead of TextUtils.equals.
					if (contentValues.getAsString("newstype").equals("pic")) {

						Intent intent = new Intent(getActivity(), AtlasActivity.class);
						intent.putExtra("id", contentValues.getAsString("id"));
						intent.putExtra("title",
								contentValues.getAsString("subject"));
						intent.putExtra("cnm",
								contentValues.getAsString("cnm"));

					    ActivityLauncher.startActivity(getActivity(), intent);
					}else if(contentValues.getAsString("newstype").equals("spe")){

						Intent intent = new Intent(getActivity(), ZhuanTiActivity.class);

						intent.putExtra("img",contentValues.getAsString("img") );
						intent.putExtra("id",contentValues.getAsString("id") );

						ActivityLauncher.startActivity(getActivity(), intent);
					}else {
					Intent intent = new Intent(getActivity(), NewsWebActivity.class);
					// Passes the row's own ContentValues, so the article screen receives every
					// field the list fetched for that item.
					intent.putExtra("data", contentValues);
					ActivityLauncher.startActivity(getActivity(), intent);
				}
			}}
		}
	}

	/**
	 * 根据标题前缀或新闻类型设置新闻列表项标签（专题、图集）
	 * @param subject
	 * @param newsType
	 * @param descView
	 * @return  设置过标签为true，没有为false
	 */
	private boolean setTypeLabel(String subject, String newsType, TextView descView) {
		// Starts true and is cleared only when neither a prefix label nor a known newstype
		// applies. In that case descView keeps whatever text it had, and callers hide the view.
		boolean setVisible = true;
		// Example: subject "AB:Headline" has ':' at index 2, so the label becomes "AB". A subject
		// of two characters or fewer, or a null one, skips to the newstype check, where "spe"
		// gives "专题" and "pic" gives "图集".
		if (subject != null && subject.length() > 2 && subject.charAt(2) == ':') {
			descView.setText(subject.substring(0, 2));
		} else {
			if ("spe".equals(newsType)) {
				descView.setText("专题");
			} else if ("pic".equals(newsType)) {
				descView.setText("图集");
			} else{
				setVisible = false;
			}
		}
		return setVisible;
	}

	private void loadImage(String imgLink, ImageView imageView, int defaultImgId) {

			// The placeholder is set first so that a recycled view does not keep showing the
			// previous row's picture while the GIF is read or downloaded.
			imageView.setImageResource(defaultImgId);
			// The cache path is the app data directory plus "Cache/" plus the MD5-based file name
			// of the link. The same link therefore always maps to the same file, whichever row
			// asks for it.
			String path = AppConfig.APP_DATA_DIR + "Cache" + "/"
					+ new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(imgLink);
			File file = new File(path);
			if (file.exists()) {
				try {
					// The cached file is decoded as an animated GIF on the calling thread. If
					// decoding throws IOException, the trace is printed and the placeholder set
					// above stays.
					GifDrawable gifFromFile = new GifDrawable(file);
					imageView.setImageDrawable(gifFromFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// On a cache miss, a new thread is started with this fragment, the link and the
				// target view. getView calls this method only when the view's tag differs from the
				// link, so rebinding an unchanged row does not start another thread.
				new Thread(new ImageDownloadTask2(NewsListFragment.this,
						imgLink, imageView)).start();
			}

	}

	/**
	 * Adapter over the inherited dataList. It maps each row to one of six layouts and caches each
	 * layout's child views in a holder kept in the row view's tag.
	 */
	class NewsListAdapter extends BaseAdapter {
		final NewsListFragment fragment = NewsListFragment.this;

		public NewsListAdapter() {
		}

		@Override
		public int getCount() {
			// One list row per dataList entry; the adapter itself adds no extra rows.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads of dataList.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// ListView requires every value returned by getItemViewType to fall in 0..count-1. The
			// ViewHolder constants use 0 through 5, so this count must stay 6 unless they change.
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			// Picks the layout from "newstype". Example: "pic" and "pic3" both map to PIC_THREE
			// (0), "pic2" to BIG_PIC (4), "func" to GG (1), "title" to BIG_TITLE (2), and anything
			// else to LV (3). A switch on a null String throws NullPointerException, so "newstype"
			// must be present.
			ContentValues contentValues = (ContentValues) dataList
					.get(position);
			String encude = contentValues.getAsString("newstype");
			int type = ViewHolder.ITEM_TYPE_LV;
			switch (encude) {
			case "func":
				type = ViewHolder.ITEM_TYPE_GG;
				break;
			case "pic":
				type = ViewHolder.ITEM_TYPE_PIC_THREE;
				break;
			case "pic2":
				type = ViewHolder.ITEM_TYPE_BIG_PIC;
				break;
			case "pic3":
				type = ViewHolder.ITEM_TYPE_PIC_THREE;
				break;
			case "title":
				type = ViewHolder.ITEM_TYPE_BIG_TITLE;
				break;
			}

			// Applied after the newstype switch, so this check wins. Example: newstype "pic2" with
			// subject "视频:Match" yields VIDEO (5), not BIG_PIC. "subject" must also be non-null
			// here.
			if(contentValues.getAsString("subject").contains("视频:")){
				type = ViewHolder.ITEM_TYPE_VIDEO;
			}

			return type;

		}

		/**
		 * 列表项类型
		 */
		private class ViewHolder {
			/**
			 * View-type numbers shared by getItemViewType and both switches in getView. Their
			 * values must stay within 0..5 to match getViewTypeCount.
			 */
			static final int ITEM_TYPE_LV = 3;
			static final int ITEM_TYPE_BIG_TITLE = 2;
			static final int ITEM_TYPE_GG = 1;
			static final int ITEM_TYPE_PIC_THREE = 0;
			static final int ITEM_TYPE_BIG_PIC = 4;
			static final int ITEM_TYPE_VIDEO = 5;
		}

		/**
		 * Holds the child views of item_news_pic2 for the BIG_PIC type, including the play icon,
		 * which getView always hides.
		 */
		private class ViewHolderPicPlay {
			private TextView title;
			private ImageView pic;
			private ImageView play;
			private TextView subject;
			private TextView gentie;
			private TextView source;
			private TextView time;

		}


		/**
		 * Binds the same item_news_pic2 layout as ViewHolderPicPlay, but has no play field, so the
		 * play icon is never touched for video rows.
		 */
		private class ViewHolderVideo {
			private TextView title;
			private ImageView pic;
			private TextView subject;
			private TextView gentie;
			private TextView source;
			private TextView time;

		}



		/**
		 * Holder for the three-image layout. number and numberText form the image-count badge that
		 * getView shows or hides per row.
		 */
		private class ViewHolderPicThree {
			private TextView title;
			private ImageView pic1;
			private ImageView pic2;
			private ImageView pic3;
			private TextView subject;
			private TextView gentie;
			private TextView source;
			private TextView time;

			private LinearLayout number;
			private TextView numberText;
		}

		private class ViewHolderTitle {
			private TextView title;
			private TextView type;
			private TextView source;
			private TextView time;
			private TextView gentie;
		}

		private class ViewHolderLv {
			private ImageView pic;
			private TextView title;
			private TextView subject;
			private TextView gentie;
			private TextView source;
			private TextView time;
		}

		/**
		 * Holder for the "func" row of three tappable cells. Only the first two cells have a
		 * divider, and only those two dividers are recoloured for the theme.
		 */
		private class ViewHolderFunc {
			private RelativeLayout first;
			private ImageView first_image;
			private TextView first_text;
			View first_divider;
			private RelativeLayout second;
			private ImageView second_image;
			private TextView second_text;
			View second_divider;
			private RelativeLayout third;
			private ImageView third_image;
			private TextView third_text;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// gender is the view type from getItemViewType. It selects the layout to inflate, the
			// holder to read back and the binding branch below.
			int gender = getItemViewType(position);
			final ContentValues contentValues = (ContentValues) dataList
					.get(position);
			// 界面控制
			ViewHolderFunc holderGg = null;
			ViewHolderPicThree holderThree = null;
			ViewHolderLv holderLv = null;
			ViewHolderTitle holderTitle = null;
			ViewHolderPicPlay holderPicPlay = null;
			ViewHolderVideo holderVideo = null;

			// A new row view is inflated and its children are looked up once. The holder goes into
			// the view's tag so later binds skip the findViewById calls.
			if (convertView == null) {
				switch (gender) {
				case ViewHolder.ITEM_TYPE_GG:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_func, parent, false);
					holderGg = new ViewHolderFunc();
					holderGg.first = (RelativeLayout) convertView.findViewById(R.id.ll_first_func);
					holderGg.first_image = (ImageView) convertView
							.findViewById(R.id.iv_first_func);
					holderGg.first_text = (TextView) convertView
							.findViewById(R.id.tv_first_func);
					holderGg.first_divider = convertView.findViewById(R.id.divider_first);
					holderGg.second = (RelativeLayout) convertView.findViewById(R.id.ll_second_func);
					holderGg.second_image = (ImageView) convertView
							.findViewById(R.id.iv_second_func);
					holderGg.second_text = (TextView) convertView
							.findViewById(R.id.tv_second_func);
					holderGg.second_divider = convertView.findViewById(R.id.divider_second);
					holderGg.third = (RelativeLayout) convertView.findViewById(R.id.ll_third_func);
					holderGg.third_image = (ImageView) convertView
							.findViewById(R.id.iv_third_func);
					holderGg.third_text = (TextView) convertView
							.findViewById(R.id.tv_third_func);
					convertView.setTag(holderGg);
					break;
				case ViewHolder.ITEM_TYPE_PIC_THREE:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_pic, parent, false);
					holderThree = new ViewHolderPicThree();
					holderThree.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holderThree.pic1 = (ImageView) convertView
							.findViewById(R.id.iv_1);
					holderThree.pic2 = (ImageView) convertView
							.findViewById(R.id.iv_2);
					holderThree.pic3 = (ImageView) convertView
							.findViewById(R.id.iv_3);
					holderThree.subject = (TextView) convertView
							.findViewById(R.id.tv_zhuanti);
					holderThree.gentie = (TextView) convertView
							.findViewById(R.id.tv_gentie);
					holderThree.source = (TextView) convertView
							.findViewById(R.id.tv_source);
					holderThree.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holderThree.number = (LinearLayout) convertView
							.findViewById(R.id.ll_number);
					holderThree.numberText = (TextView) convertView
							.findViewById(R.id.tv_number);
					convertView.setTag(holderThree);
					break;
				case ViewHolder.ITEM_TYPE_LV:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_lv, parent, false);
					holderLv = new ViewHolderLv();
					holderLv.pic = (ImageView) convertView
							.findViewById(R.id.iv_logo);
					holderLv.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holderLv.subject = (TextView) convertView
							.findViewById(R.id.tv_zhuanti);
					holderLv.gentie = (TextView) convertView
							.findViewById(R.id.tv_gentie);
					holderLv.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holderLv.source = (TextView) convertView
							.findViewById(R.id.tv_source);

					convertView.setTag(holderLv);
					break;
				case ViewHolder.ITEM_TYPE_BIG_TITLE:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_title, parent, false);
					holderTitle = new ViewHolderTitle();
					holderTitle.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holderTitle.type = (TextView) convertView
							.findViewById(R.id.tv_zhuanti);
					holderTitle.gentie = (TextView) convertView
							.findViewById(R.id.tv_gentie);
					holderTitle.source = (TextView) convertView
							.findViewById(R.id.tv_source);
					holderTitle.time = (TextView) convertView
							.findViewById(R.id.tv_time);

					convertView.setTag(holderTitle);
					break;
				case ViewHolder.ITEM_TYPE_BIG_PIC:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_pic2, parent, false);
					holderPicPlay = new ViewHolderPicPlay();
					holderPicPlay.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holderPicPlay.pic = (ImageView) convertView
							.findViewById(R.id.iv_pic);
					holderPicPlay.play = (ImageView) convertView
							.findViewById(R.id.iv_play);
					holderPicPlay.subject = (TextView) convertView
							.findViewById(R.id.tv_zhuanti);
					holderPicPlay.gentie = (TextView) convertView
							.findViewById(R.id.tv_gentie);
					holderPicPlay.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holderPicPlay.source = (TextView) convertView
							.findViewById(R.id.tv_source);

					convertView.setTag(holderPicPlay);
					break;
				case ViewHolder.ITEM_TYPE_VIDEO:
					// Video rows reuse the big-picture layout file. They are still a separate view
					// type, so the recycled view for a video row always carries a ViewHolderVideo.
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_news_pic2, parent, false);
					holderVideo = new ViewHolderVideo();
					holderVideo.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					holderVideo.pic = (ImageView) convertView
							.findViewById(R.id.iv_pic);
					holderVideo.subject = (TextView) convertView
							.findViewById(R.id.tv_zhuanti);
					holderVideo.gentie = (TextView) convertView
							.findViewById(R.id.tv_gentie);
					holderVideo.time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holderVideo.source = (TextView) convertView
							.findViewById(R.id.tv_source);

					convertView.setTag(holderVideo);
					break;

				default:
					break;
				}

			} else {
				// ListView only passes back a convertView that was created for the same view type,
				// so the holder cast here matches what the inflate branch stored.
				switch (gender) {
				case ViewHolder.ITEM_TYPE_GG:
					holderGg = (ViewHolderFunc) convertView.getTag();
					break;
				case ViewHolder.ITEM_TYPE_PIC_THREE:
					holderThree = (ViewHolderPicThree) convertView.getTag();
					break;
				case ViewHolder.ITEM_TYPE_LV:
					holderLv = (ViewHolderLv) convertView.getTag();
					break;
				case ViewHolder.ITEM_TYPE_BIG_TITLE:
					holderTitle = (ViewHolderTitle) convertView.getTag();
					break;
				case ViewHolder.ITEM_TYPE_BIG_PIC:
					holderPicPlay = (ViewHolderPicPlay) convertView.getTag();
					break;
				case ViewHolder.ITEM_TYPE_VIDEO:
					holderVideo = (ViewHolderVideo) convertView.getTag();
					break;

				default:
					break;
				}
			}

			// Each row's image views keep the URL they last loaded in their tag. A bind reloads
			// only when the new URL differs, which avoids flicker and repeat downloads when rows
			// scroll back into view.
			switch (gender) {
			case ViewHolder.ITEM_TYPE_GG:
				try {
					// The "func" row expects an "imgs" JSON array with at least three objects,
					// each carrying "img" and "title". Fewer entries make getJSONObject throw
					// JSONException, which is caught below and leaves the row partly bound.
					JSONArray imgs = new JSONArray(
							contentValues.getAsString("imgs"));
					// Compares the URL with the tag before loading. Example: on a rebind of the
					// same banner, the tag already equals the URL, so displayImage is skipped.
					if (!imgs.getJSONObject(0).getString("img")
							.equals(holderGg.first_image.getTag())) {
						imageLoader
								.displayImage(imgs.getJSONObject(0).getString("img"), holderGg.first_image,
										QDApplication.dayImageOptions);
						holderGg.first_image.setTag(imgs.getJSONObject(0).getString("img"));
					}
					if (!imgs.getJSONObject(1).getString("img")
							.equals(holderGg.second_image.getTag())) {
						imageLoader
								.displayImage(imgs.getJSONObject(1).getString("img"), holderGg.second_image,
										QDApplication.dayImageOptions);
						holderGg.second_image.setTag(imgs.getJSONObject(1).getString("img"));
					}
					if (!imgs.getJSONObject(2).getString("img")
							.equals(holderGg.third_image.getTag())) {
						imageLoader
								.displayImage(imgs.getJSONObject(2).getString("img"), holderGg.third_image,
										QDApplication.dayImageOptions);
						holderGg.third_image.setTag(imgs.getJSONObject(2).getString("img"));
					}
					holderGg.first_text.setText(imgs.getJSONObject(0).getString("title"));
					holderGg.second_text.setText(imgs.getJSONObject(1).getString("title"));
					holderGg.third_text.setText(imgs.getJSONObject(2).getString("title"));

					// One Intent instance is shared by all three cell listeners, which receive the
					// same parsed array.
					final Intent intent = new Intent(getActivity(),
							CustomerWebActivity.class);
					holderGg.first.setOnClickListener(new FirstBannerClickListener(this,imgs,intent));
					holderGg.second.setOnClickListener(new SecondBannerClickListener(this,imgs,intent));
					holderGg.third.setOnClickListener(new ThirdBannerClickListener(this,imgs,intent));

					// Any themeMode other than "day" is treated as night.
					if(TextUtils.equals(QDApplication.themeMode, "day")){
						holderGg.first_text.setTextColor(getResources().getColor(R.color.news_title));
						holderGg.first_divider.setBackgroundResource(R.color.divide_color_day);
						holderGg.second_text.setTextColor(getResources().getColor(R.color.news_title));
						holderGg.second_divider.setBackgroundResource(R.color.divide_color_day);
						holderGg.third_text.setTextColor(getResources().getColor(R.color.news_title));
					}else {
						holderGg.first_text.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						holderGg.first_divider.setBackgroundResource(R.color.divide_color_night);
						holderGg.second_text.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						holderGg.second_divider.setBackgroundResource(R.color.divide_color_night);
						holderGg.third_text.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					}

				} catch (JSONException e) {
					// On malformed JSON the row keeps whatever was set before the failure,
					// including the previous row's images and listeners when the view was
					// recycled.
					e.printStackTrace();
				}

				break;
			case ViewHolder.ITEM_TYPE_PIC_THREE:
				try {
					String subject = contentValues.getAsString("subject");
					// Example: subject "AB:Title" shows the label "AB" and the title "Title"
					// (substring(3) drops the colon). "Title" alone hides the label and shows the
					// whole text.
					if (subject != null && subject.length() > 2 && subject.charAt(2) == ':') {
						holderThree.subject.setText(subject.substring(0, 2));
						holderThree.subject.setVisibility(View.VISIBLE);
						subject = subject.substring(3);
					} else {
						holderThree.subject.setVisibility(View.GONE);
					}
					holderThree.title.setText(subject);

					String cnm = contentValues.getAsString("cnm");
					// A "cnm" of "0" hides the count. Otherwise it shows the count followed by
					// "评", e.g. "12" becomes "12评". A null cnm is not equal to "0", so it would
					// show "null评".
					if (TextUtils.equals(cnm, "0")) {
						holderThree.gentie.setVisibility(View.GONE);
					} else {
						holderThree.gentie.setVisibility(View.VISIBLE);
						holderThree.gentie.setText(cnm + "评");
					}
					holderThree.source.setText(contentValues
							.getAsString("source"));
					holderThree.time.setText(contentValues
							.getAsString("newstime"));
					ImageView[] imageViews = {holderThree.pic1, holderThree.pic2,holderThree.pic3};
					JSONArray imgs = new JSONArray(
							contentValues.getAsString("imgs"));
					
					// The badge shows only for rows with no URL that are not "pic3". Example:
					// newstype "pic", empty url and 5 entries in imgs give "5图". A "pic3" row, or
					// any row with a URL, hides it.
					if(TextUtils.isEmpty(contentValues.getAsString("url")) && !TextUtils.equals(contentValues.getAsString("newstype"),"pic3")){
						holderThree.number.setVisibility(View.VISIBLE);
						holderThree.numberText
						.setText(imgs.length()+"图");
					}else{
						holderThree.number.setVisibility(View.GONE);
					}
					// Always reads the first three entries of imgs by their "link" field. An array
					// with fewer entries throws at getJSONObject, which the broad catch below
					// absorbs.
					for(int i=0;i<imageViews.length;i++){
			          boolean isGif =false;
						String gif = imgs.getJSONObject(i).getString("link");
                        // The extension is taken from the last '.'. Only ".gif" and ".GIF" count
                        // as GIFs, not mixed case.
                        gif = gif.substring(Math.max(0, gif.lastIndexOf(".")));
                    if(TextUtils.equals(gif, ".gif")||TextUtils.equals(gif, ".GIF")){
                    	isGif=true;
                     }

						if(TextUtils.equals(QDApplication.themeMode, "day")){
							// With no Wi-Fi and the Wutu preference on, the image is replaced and
							// the tag cleared. The next bind with images allowed then no longer
							// matches the tag and loads the picture again.
							if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(getActivity())) {
								imageLoader.displayImage("", imageViews[i], QDApplication.dayImageOptions);
								imageViews[i].setTag(null);
							} else {
								if (!imgs.getJSONObject(i).getString("link")
										.equals(imageViews[i].getTag())) {
									// GIF links go through loadImage, with its file cache and
									// animated drawable. Other links use the shared imageLoader
									// with the day options.
									if(isGif==true){
										loadImage(imgs.getJSONObject(i).getString("link"), imageViews[i],R.mipmap.jiazai_wide);
									}else {
                                        imageLoader.displayImage(imgs.getJSONObject(i).getString("link"), imageViews[i],
                                                QDApplication.dayImageOptions);
									}
									// The tag is set as soon as loading starts, not when it
									// finishes, so a rebind before completion does not start a
									// second load.
									imageViews[i].setTag(imgs.getJSONObject(i).getString("link"));
								}
							}
						}else {
							// Night branch: same logic as the day branch, but it uses the night
							// image options and the night placeholder.
							if (!QDApplication.isWifiConnected&&new PrefUtil().isWutuEnabled(getActivity())) {
								imageLoader.displayImage("", imageViews[i], QDApplication.nightImageOptions);
								imageViews[i].setTag(null);
							} else {
								if (!imgs.getJSONObject(i).getString("link").equals(imageViews[i].getTag())) {
										if(isGif==true){
											loadImage(imgs.getJSONObject(i).getString("link"), imageViews[i],R.mipmap.jiazai_wide_night);
										}else {
											imageLoader.displayImage(imgs.getJSONObject(i).getString("link"), imageViews[i],
													QDApplication.nightImageOptions);
										}
									imageViews[i].setTag(imgs.getJSONObject(i).getString("link"));
								}
							}
						}
					}
					if(TextUtils.equals(QDApplication.themeMode, "day")){
						// An empty result for type "0" and this id means unread, which gets the
						// title colour. Any match uses the memo colour, so visited items look
						// dimmer.
						if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
							holderThree.title.setTextColor(getResources().getColor(R.color.news_title));
						}else {
							holderThree.title.setTextColor(getResources().getColor(R.color.news_memo));
						}
						holderThree.source.setTextColor(getResources().getColor(R.color.news_memo));
						holderThree.gentie.setTextColor(getResources().getColor(R.color.news_memo));
						holderThree.time.setTextColor(getResources().getColor(R.color.news_memo));
					}else {
						if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
							holderThree.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
						}else {
							holderThree.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						}
						holderThree.source.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						holderThree.gentie.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
						holderThree.time.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}

				} catch (Exception e) {
					// Catches every exception from binding this row, including JSON errors and
					// index errors. The view is still returned, partly bound.
					e.printStackTrace();
				}

				break;
			case ViewHolder.ITEM_TYPE_LV:
				String subject = contentValues.getAsString("subject");
				String cnm = contentValues.getAsString("cnm");
				// setTypeLabel may leave old text when it returns false, so the label's visibility
				// is always set from its result here.
				boolean hasLabel = setTypeLabel(subject, contentValues.getAsString("newstype"), holderLv.subject);
				if (hasLabel) {
					holderLv.subject.setVisibility(View.VISIBLE);
				}else {
					holderLv.subject.setVisibility(View.GONE);
				}
				holderLv.source.setText(contentValues.getAsString("source"));
				holderLv.time.setText(contentValues.getAsString("newstime"));
				if (TextUtils.equals(cnm, "0")) {
					holderLv.gentie.setVisibility(View.GONE);
				} else {
					holderLv.gentie.setVisibility(View.VISIBLE);
					holderLv.gentie.setText(cnm + "评");
				}

				// This prefix strip checks length and null first, so short subjects are shown
				// unchanged.
				if (subject != null && subject.length() > 2 && subject.charAt(2) == ':') {
					holderLv.title.setText(subject.substring(3));
				}else{
					holderLv.title.setText(subject);
				}

				boolean isGif =false;


				// GIF detection runs only for a non-empty "img", so empty URLs skip the extension
				// check and fall through to imageLoader below.
				if(!TextUtils.isEmpty(contentValues.getAsString("img"))){
					String gif = contentValues.getAsString("img");
					gif = gif.substring(Math.max(0, gif.lastIndexOf(".")));
					if(TextUtils.equals(gif, ".gif")||TextUtils.equals(gif, ".GIF")){
						isGif=true;
					}
				}

				if(TextUtils.equals(QDApplication.themeMode,"day")){

					// The no-image mode is checked before the tag comparison, so it applies even
					// when the row already shows a picture.
					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
						imageLoader.displayImage("", holderLv.pic, QDApplication.dayImageOptions);
						holderLv.pic.setTag(null);
					} else {
						// Calls equals on the "img" value, so this branch needs a non-null image
						// URL whenever images are allowed.
						if (!contentValues.getAsString("img").equals(
								holderLv.pic.getTag())) {
							if(isGif==true){
								loadImage(contentValues.getAsString("img"), holderLv.pic,R.mipmap.jiazai_wide);
							}else {
                                imageLoader.displayImage(contentValues.getAsString("img"), holderLv.pic, QDApplication.dayImageOptions);
							}
							holderLv.pic
									.setTag(contentValues.getAsString("img"));
						}
					}
					// Read state is queried on every bind of this row, so a record written while
					// the list is open shows up after the next rebind, e.g. from onResume.
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderLv.title.setTextColor(getResources().getColor(R.color.news_title));
					}else {
						holderLv.title.setTextColor(getResources().getColor(R.color.news_memo));
					}
					holderLv.source.setTextColor(getResources().getColor(R.color.news_memo));
					holderLv.gentie.setTextColor(getResources().getColor(R.color.news_memo));
					holderLv.time.setTextColor(getResources().getColor(R.color.news_memo));

				}else {

					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
						imageLoader.displayImage("", holderLv.pic, QDApplication.nightImageOptions);
						holderLv.pic.setTag(null);
					} else {
						if (!contentValues.getAsString("img").equals(
								holderLv.pic.getTag())) {
							if(isGif==true){
								loadImage(contentValues.getAsString("img"), holderLv.pic,R.mipmap.jiazai_wide_night);
							}else {
                                imageLoader.displayImage(contentValues.getAsString("img"), holderLv.pic, QDApplication.nightImageOptions);
							}
							holderLv.pic.setTag(contentValues.getAsString("img"));
						}
					}
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderLv.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					} else {
						holderLv.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}
					holderLv.source.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					holderLv.gentie.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					holderLv.time.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
				}

				break;
			case ViewHolder.ITEM_TYPE_BIG_TITLE:
				// Big-title rows have no image. Otherwise they follow the LV binding: type label,
				// comment count, a title with any prefix stripped, and read-state colours.
				String subject2 = contentValues.getAsString("subject");
				String cnm2 = contentValues.getAsString("cnm");
				boolean hasLabel2 = setTypeLabel(subject2, contentValues.getAsString("newstype"), holderTitle.type);
				if (hasLabel2) {
					holderTitle.type.setVisibility(View.VISIBLE);
				}else {
					holderTitle.type.setVisibility(View.GONE);
				}
				holderTitle.source.setText(contentValues.getAsString("source"));
				if (TextUtils.equals(cnm2, "0")) {
					holderTitle.gentie.setVisibility(View.GONE);
				} else {
					  holderTitle.gentie.setVisibility(View.VISIBLE);
					  holderTitle.gentie.setText(cnm2 + "评");
				}
				 holderTitle.time.setText(contentValues.getAsString("newstime"));

				if(subject2!=null&&subject2.length()>2&&subject2.charAt(2)==':'){
					holderTitle.title.setText(subject2.substring(3));
				}else {
					holderTitle.title.setText(subject2);
				}

				if(TextUtils.equals(QDApplication.themeMode, "day")){
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderTitle.title.setTextColor(getResources().getColor(R.color.news_title));
					}else {
						holderTitle.title.setTextColor(getResources().getColor(R.color.news_memo));
					}
					holderTitle.source.setTextColor(getResources().getColor(R.color.news_memo));
					holderTitle.gentie.setTextColor(getResources().
							getColor(R.color.news_memo));
					holderTitle.time.setTextColor(getResources().
							getColor(R.color.news_memo));
				}else {
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderTitle.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_title_text_color));
					}else {
						holderTitle.title.setTextColor(getResources().getColor(R.color.night_theme_news_item_memo_text_color));
					}
					holderTitle.source.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
					holderTitle.gentie.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
					holderTitle.time.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
				}

				break;
			case ViewHolder.ITEM_TYPE_BIG_PIC:
				String picPlaySubject = contentValues.getAsString("subject");

				// Here "subject" is used without a null check, and the label gets the biaoqian
				// background. Example: "AB:Clip" shows the label "AB" and the title "Clip".
				if (picPlaySubject.length() > 2 && picPlaySubject.charAt(2) == ':') {
						holderPicPlay.subject.setText(picPlaySubject.substring(0, 2));
						holderPicPlay.subject.setBackgroundResource(R.mipmap.biaoqian);
						holderPicPlay.subject.setVisibility(View.VISIBLE);
					picPlaySubject = picPlaySubject.substring(3);
				} else {
						holderPicPlay.subject.setVisibility(View.GONE);
				}
				holderPicPlay.title.setText(picPlaySubject);
				// Height is 45 percent of the screen width. Example: a width of 1080 gives
				// (int)(486.0) = 486 pixels. The layout params object is changed in place without
				// requestLayout.
				holderPicPlay.pic.getLayoutParams().height = (int) (QDApplication.screenWidth*0.45);
				// The play icon is hidden for every BIG_PIC row, so it never shows through this
				// adapter.
				holderPicPlay.play.setVisibility(View.GONE);
				String cnm3 = contentValues.getAsString("cnm");
				if (TextUtils.equals(cnm3, "0")) {
					holderPicPlay.gentie.setVisibility(View.GONE);
				} else {
					holderPicPlay.gentie.setVisibility(View.VISIBLE);
				    holderPicPlay.gentie.setText(cnm3+"评");
				}
				holderPicPlay.source.setText(contentValues.getAsString("source"));
				holderPicPlay.time.setText(contentValues.getAsString("newstime"));

				boolean isGif1 =false;

				// Same extension test as the other types: text from the last '.' onward, matched
				// only as ".gif" or ".GIF".
				if(!TextUtils.isEmpty(contentValues.getAsString("img"))) {
					String gif = contentValues.getAsString("img");
					gif = gif.substring(Math.max(0, gif.lastIndexOf(".")));
					if (TextUtils.equals(gif, ".gif") || TextUtils.equals(gif, ".GIF")) {
						isGif1 = true;
					}
				}

				if(TextUtils.equals(QDApplication.themeMode, "day")){

					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
						imageLoader.displayImage("", holderPicPlay.pic, QDApplication.dayImageOptions);
						holderPicPlay.pic.setTag(null);
					} else {
						if (!contentValues.getAsString("img").equals(
								holderPicPlay.pic.getTag())) {
							if(isGif1==true){
								loadImage(contentValues.getAsString("img"), holderPicPlay.pic,R.mipmap.jiazai_wide);
							}else {
                                imageLoader.displayImage(contentValues.getAsString("img"), holderPicPlay.pic, QDApplication.dayImageOptions);
							}
							holderPicPlay.pic.setTag(contentValues.getAsString("img"));
						}
					}
					// Same read-state rule: no record of type "0" for this id keeps the title in
					// the normal colour.
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderPicPlay.title.setTextColor(getResources()
								.getColor(R.color.news_title));
					}else {
						holderPicPlay.title.setTextColor(getResources()
								.getColor(R.color.news_memo));
					}
					holderPicPlay.source.setTextColor(getResources().
									getColor(R.color.news_memo));
					holderPicPlay.gentie.setTextColor(getResources().
									getColor(R.color.news_memo));
					holderPicPlay.time.setTextColor(getResources().
									getColor(R.color.news_memo));

				}else {

					if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
						imageLoader.displayImage("", holderPicPlay.pic, QDApplication.nightImageOptions);
						holderPicPlay.pic.setTag(null);
					} else {
						if (!contentValues.getAsString("img").equals(
								holderPicPlay.pic.getTag())) {
							if(isGif1==true){
								loadImage(contentValues.getAsString("img"), holderPicPlay.pic,R.mipmap.jiazai_wide_night);
							}else {
								imageLoader.displayImage(contentValues.getAsString("img"), holderPicPlay.pic, QDApplication.nightImageOptions);
							}
							holderPicPlay.pic
									.setTag(contentValues.getAsString("img"));
						}
					}
					if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
						holderPicPlay.title.setTextColor(getResources()
								.getColor(R.color.night_theme_news_item_title_text_color));
					}else {
						holderPicPlay.title.setTextColor(getResources()
								.getColor(R.color.night_theme_news_item_memo_text_color));
					}
					holderPicPlay.source.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
					holderPicPlay.gentie.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
					holderPicPlay.time.setTextColor(getResources().
							getColor(R.color.night_theme_news_item_memo_text_color));
				}
				break;
				case ViewHolder.ITEM_TYPE_VIDEO:
					String videoSubject = contentValues.getAsString("subject");

					// Video rows reach this branch only because their subject contains "视频:". If
					// that text starts at index 3, as in "AB:视频:X", the label is "AB" and the
					// title becomes "视频:X".
					if (videoSubject.length() > 2 && videoSubject.charAt(2) == ':') {
						holderVideo.subject.setText(videoSubject.substring(0, 2));
						holderVideo.subject.setBackgroundResource(R.mipmap.biaoqian);
						holderVideo.subject.setVisibility(View.VISIBLE);
						videoSubject = videoSubject.substring(3);
					} else {
						holderVideo.subject.setVisibility(View.GONE);
					}
					holderVideo.title.setText(videoSubject);
					// Uses the same 0.45 width ratio as BIG_PIC, so both layouts show pictures of
					// equal height.
					holderVideo.pic.getLayoutParams().height = (int) (QDApplication.screenWidth*0.45);
					String cnm31 = contentValues.getAsString("cnm");
					if (TextUtils.equals(cnm31, "0")) {
						holderVideo.gentie.setVisibility(View.GONE);
					} else {
						holderVideo.gentie.setVisibility(View.VISIBLE);
						holderVideo.gentie.setText(cnm31+"评");
					}
					holderVideo.source.setText(contentValues.getAsString("source"));
					holderVideo.time.setText(contentValues.getAsString("newstime"));

					boolean isGif11 =false;

					if(!TextUtils.isEmpty(contentValues.getAsString("img"))) {
						String gif = contentValues.getAsString("img");
						gif = gif.substring(Math.max(0, gif.lastIndexOf(".")));
						if (TextUtils.equals(gif, ".gif") || TextUtils.equals(gif, ".GIF")) {
							isGif11 = true;
						}
					}

					// The image and colour handling mirrors BIG_PIC, only without the play icon.
					if(TextUtils.equals(QDApplication.themeMode, "day")){

						if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
							imageLoader.displayImage("", holderVideo.pic, QDApplication.dayImageOptions);
							holderVideo.pic.setTag(null);
						} else {
							if (!contentValues.getAsString("img").equals(
									holderVideo.pic.getTag())) {
								if(isGif11==true){
									loadImage(contentValues.getAsString("img"), holderVideo.pic,R.mipmap.jiazai_wide);
								}else {
                                    imageLoader.displayImage(contentValues.getAsString("img"), holderVideo.pic, QDApplication.dayImageOptions);
								}
								holderVideo.pic.setTag(contentValues.getAsString("img"));
							}
						}
						if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
							holderVideo.title.setTextColor(getResources()
									.getColor(R.color.news_title));
						}else {
							holderVideo.title.setTextColor(getResources()
									.getColor(R.color.news_memo));
						}
						holderVideo.source.setTextColor(getResources().
								getColor(R.color.news_memo));
						holderVideo.gentie.setTextColor(getResources().
								getColor(R.color.news_memo));
						holderVideo.time.setTextColor(getResources().
								getColor(R.color.news_memo));

					}else {

						if (!QDApplication.isWifiConnected && new PrefUtil().isWutuEnabled(getActivity())) {
							imageLoader.displayImage("", holderVideo.pic, QDApplication.nightImageOptions);
							holderVideo.pic.setTag(null);
						} else {
							if (!contentValues.getAsString("img").equals(
									holderVideo.pic.getTag())) {
								if(isGif11==true){
									loadImage(contentValues.getAsString("img"), holderVideo.pic,R.mipmap.jiazai_wide_night);
								}else {
									imageLoader.displayImage(contentValues.getAsString("img"), holderVideo.pic, QDApplication.nightImageOptions);
								}
								holderVideo.pic.setTag(contentValues.getAsString("img"));
							}
						}
						// The night colours follow the same read or unread split as the day branch
						// above.
						if (readRecordStore.queryByTwoColumns("read", "type", "0", "id", contentValues.getAsString("id")).size() == 0) {
							holderVideo.title.setTextColor(getResources()
									.getColor(R.color.night_theme_news_item_title_text_color));
						}else {
							holderVideo.title.setTextColor(getResources()
									.getColor(R.color.night_theme_news_item_memo_text_color));
						}
						holderVideo.source.setTextColor(getResources().
								getColor(R.color.night_theme_news_item_memo_text_color));
						holderVideo.gentie.setTextColor(getResources().
								getColor(R.color.night_theme_news_item_memo_text_color));
						holderVideo.time.setTextColor(getResources().
								getColor(R.color.night_theme_news_item_memo_text_color));

					}



			break;
			default:
				break;
			}
			// Returns the inflated or recycled row. For a type that matched no case, convertView
			// stays null when none was supplied.
			return convertView;

		}

	}
}
