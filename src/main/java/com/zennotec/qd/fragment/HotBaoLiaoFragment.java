/*
 * Shows a pull-to-refresh list of hot baoliao items, each with avatar, title, picture, text and up
 * to two comments, and opens a detail, comment or writing screen on taps. A refresh fetches the
 * first 20 items and replaces the list. Scrolling to the end fetches 20 more after the last item's
 * id and appends them. Both replies reach one shared handler, which routes them by message code
 * and then sets CAN_REQUEST back to true, so only one load-more request is out at a time. When a
 * refresh brings no data or fails, an empty-state footer is added below the list.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.NewsContentActivity;
import com.zennotec.qd.PingLunActivity;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.WriteBaoLiaoActivity;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.entity.Comments;
import com.zennotec.qd.entity.NewBaoLiao;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.SPHelper;
import com.zennotec.qd.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotBaoLiaoFragment extends Fragment implements RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener,RefreshListView.OnScrollingListener,View.OnClickListener {
	protected static final int LOAD_MORE = 1;
	protected static final int REFRESH = 0;
	protected ImageLoader imageLoader;
	protected RefreshListView lv = null;
	protected LVAdapter lvAdapter;
	/**
	 * Size shared by every row picture; set in onActivityCreated.
	 */
	private LinearLayout.LayoutParams params;
	private Activity activity;
	private ImageView iv_baoliao;
	private int w;
	private int h;
	private View noFootView;
	
	//用于控制请求过多
	private boolean CAN_REQUEST = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_baoliao, container,
				false);
		lv = (RefreshListView) rootView.findViewById(R.id.lv);
		iv_baoliao = (ImageView) rootView.findViewById(R.id.iv_baoliao);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		w = getResources().getDisplayMetrics().widthPixels;
		// e.g. a width of 1080 px gives 1080 * 0.53125 = 573.75, truncated to 573 px.
		h = (int) (w * 0.53125);
		params = new LinearLayout.LayoutParams(w, h);
		params.setMargins(0, G.dp2px(activity, 10), 0, 0);
	    
		// These locals shadow the fields above and size only the empty-state footer: full width by
		// screen height divided by 1.25, e.g. 1920 / 1.25 = 1536 px.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = (int) (getResources().getDisplayMetrics().heightPixels / 1.25);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
		noFootView = LayoutInflater.from(activity).inflate(
				R.layout.label_nofoot, null);
		noFootView.setLayoutParams(params);
		
		lvAdapter = new LVAdapter();
		lv.setAdapter(lvAdapter);
		lv.setSelector(new ColorDrawable(0x0000));
		lv.setonRefreshListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnScrollingListener(this);
		iv_baoliao.setOnClickListener(this);
		// Cleared before the first refresh so a scroll to the end cannot send a load-more before
		// the handler has answered.
		CAN_REQUEST = false;
		refreshLvData();		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding every row re-runs the read-state lookup in getView, so titles opened on
		// another screen turn gray on return.
		lvAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the outer lvData field on every call, so the new list assigned by handleRefreshMessage
	 * is shown without a new adapter.
	 */
	class LVAdapter extends BaseAdapter {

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			NewBaoLiao newBaoLiao = lvData.get(position);
			if (convertView == null) {
				// Recycled views keep their old content, so every child below is set again on each
				// call, including visibility and the click listener.
				convertView = LayoutInflater.from(
						HotBaoLiaoFragment.this.getActivity()).inflate(
						R.layout.baoliao_new_lv_item, null);
			}
			// 头像ImageView赋值
			ImageView iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			
			imageLoader.displayImage(newBaoLiao.getFace(), iv_head,headDefaultOptions);
			// 爆料人昵称TextView赋值
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			tv_name.setText(newBaoLiao.getUsername());
			// 发布日期TextView赋值
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_date.setText(newBaoLiao.getDate());
			// 标题TextView赋值
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tv_title.setText(newBaoLiao.getSubject());
			// 判断该爆料是否阅读，并赋予不同的TextView颜色
			DBHandler dbHandler = DBHandler.getInstance(activity);
			// When the lookup for this item's id returns no rows the title keeps the normal color;
			// otherwise it is drawn gray.
			if (dbHandler.selectTableTwo(
					"read",
					"type", "0", "id",
					newBaoLiao.getId()).size() == 0) {
				tv_title.setTextColor(getResources()
						.getColor(R.color.news_title));
			} else {
				tv_title.setTextColor(Color.parseColor("#808080"));
			}
			// 图片ImageView赋值
			ImageView iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			iv_pic.setLayoutParams(params);
			// An empty img shows a placeholder. With the isWuTuOpen setting off the picture always
			// loads, and with it on only when QDApplication.isWiFi is true. Otherwise an empty
			// address is passed, so no picture is fetched.
			if (TextUtils.isEmpty(newBaoLiao.getImg())) {
				iv_pic.setImageResource(R.drawable.jiazai);
			} else if (new SPHelper().isWuTuOpen(
					getActivity())
					&& QDApplication.isWiFi) {
				imageLoader.displayImage(newBaoLiao.getImg(), iv_pic);
			} else if (!new SPHelper().isWuTuOpen(
					getActivity())) {
				imageLoader.displayImage(newBaoLiao.getImg(), iv_pic);
			} else {
				imageLoader.displayImage("", iv_pic);
			}
			// 爆料内容TextView赋值
			TextView tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			tv_message.setText(newBaoLiao.getMemo());
			// 判断评论条数，2条时显示2个，1条时显示1个，0时为空
			LinearLayout ll_first = (LinearLayout) convertView
					.findViewById(R.id.ll_first);
			LinearLayout ll_second = (LinearLayout) convertView
					.findViewById(R.id.ll_second);
			// Only counts of exactly 2 or 1 show comment rows; any other count hides both.
			if (newBaoLiao.getComments().size() == 2) {
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.VISIBLE);
				TextView tv_first_name = (TextView) convertView
						.findViewById(R.id.tv_first_name);
				tv_first_name.setText(((Comments) newBaoLiao
						.getComments().get(0)).getUname());
				TextView tv_first_message = (TextView) convertView
						.findViewById(R.id.tv_first_message);
				tv_first_message.setText("：" +
						((Comments) newBaoLiao.getComments().get(0)).getMessage());
				TextView tv_second_name = (TextView) convertView
						.findViewById(R.id.tv_second_name);
				tv_second_name.setText(((Comments) newBaoLiao
						.getComments().get(1)).getUname());
				TextView tv_second_message = (TextView) convertView
						.findViewById(R.id.tv_second_message);
				tv_second_message.setText("：" +
						((Comments) newBaoLiao.getComments().get(1)).getMessage());
			} else if (newBaoLiao.getComments().size() == 1) {
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.GONE);
				TextView tv_first_name = (TextView) convertView
						.findViewById(R.id.tv_first_name);
				tv_first_name.setText(((Comments) newBaoLiao
						.getComments().get(0)).getUname());
				TextView tv_first_message = (TextView) convertView
						.findViewById(R.id.tv_first_message);
				tv_first_message.setText("：" +
						((Comments) newBaoLiao.getComments().get(0)).getMessage());
			} else {
				ll_first.setVisibility(View.GONE);
				ll_second.setVisibility(View.GONE);
			}
			// “查看全部评论”TextView赋值
			TextView tv_thread1 = (TextView) convertView
					.findViewById(R.id.tv_thread1);
			// The count is compared as text, so only "0" gives the no-comments label; "5" gives
			// "查看全部5条评论>".
			tv_thread1.setText(TextUtils.equals(
					newBaoLiao.getCnm(), "0") ? "暂无评论"
					: "查看全部" + newBaoLiao.getCnm() + "条评论>");
			// Built for this position on every bind, so a recycled view opens the comments of the
			// item it now shows.
			final Intent intent = new Intent(activity, PingLunActivity.class);
			intent.putExtra("id", lvData.get(position)
					.getId());
			tv_thread1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LauncherHelper.startActivity(activity, intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Declared after the adapter but initialized when the fragment is constructed, before any
	 * getView runs; avatars are cached in memory and on disk.
	 */
	private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.zhanweitu_head).build();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh header and the empty-state footer past the last row open nothing.
		if (position < 1 || position > lvData.size()) {
			return;
		}
		Intent intent = new Intent(activity,
				NewsContentActivity.class);
		// The header takes position 0, so position 1 opens lvData item 0.
		intent.putExtra("baoliao", this.lvData
				.get(position - 1));
		LauncherHelper.startActivity(activity, intent);
	}

	@Override
	public void onRefresh() {
		CAN_REQUEST = false;
		refreshLvData();
	}

	/**
	 * Created with the fragment, so replies are handled on the thread that constructed it;
	 * CAN_REQUEST is set true after every message, whatever its code or outcome.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH:
				handleRefreshMessage(msg);
				break;
			case LOAD_MORE:
				handleLoadMoreMessage(msg);
				break;
			}
			CAN_REQUEST = true;
		}

	};

	@Override
	public void scrollToEnd() {
		if (CAN_REQUEST && lvData != null && lvData.size() > 0) {
			CAN_REQUEST = false;
			// e.g. if the last item's id is 12345, the request asks for 20 items with minid 12345.
			String url = "http://app.citynews.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=blhot&minid="
					+ lvData.get(lvData.size() - 1)
							.getId();
			ServerRequest.sendPostRequest(this.getActivity(),
					LOAD_MORE, handler, url);
		}
	}

	protected void handleRefreshMessage(Message msg) {
		// A null msg.obj is treated as a failed request.
		if (msg.obj != null) {
			List<NewBaoLiao> res = parserRefreshData((String) msg.obj);
			// A non-empty result removes the footer and replaces the list with a copy. An empty or
			// unparsable one keeps the current rows and adds the footer only when none is
			// attached.
			if (res != null && res.size() > 0) {
				lv.removeFooterView(noFootView);
				lvData.clear();
				lvData = new ArrayList<NewBaoLiao>(
						res);
				lvAdapter.notifyDataSetChanged();
			} else {
				if (lv.getFooterViewsCount() == 0) {
					lv.addFooterView(noFootView);
				}
			}
		} else {
			if (lv.getFooterViewsCount() == 0) {
				lv.addFooterView(noFootView);
			}
			// getActivity() is null once the fragment is detached, so the toast is skipped then.
			if (this.getActivity() != null) {
				Toast.makeText(this.getActivity(), "刷新失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (lv != null) {
			lv.onRefreshComplete();
		}
	}

	/**
	 * Expects an object whose "data" array Gson maps to NewBaoLiao items; an empty list and a
	 * parse error both give null, which the caller treats alike.
	 */
	protected List<NewBaoLiao> parserRefreshData(
			String data) {
		try {
			JSONObject jsonobject = new JSONObject(data);
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			Gson g = new Gson();
			List<NewBaoLiao> res = g
					.fromJson(
							jsonArray.toString(),
							new TypeToken<List<NewBaoLiao>>() {
							}.getType());
			if (res != null && res.size() > 0) {
				return res;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void handleLoadMoreMessage(Message msg) {
		if (msg.obj != null) {
			List<NewBaoLiao> res = parserLoadMoreData((String) msg.obj);
			// Null means empty or unparsable: nothing is appended, but the indicator is still
			// closed and later scrolls may ask again.
			if (res != null) {
				for (NewBaoLiao v : res) {
					lvData.add(v);
				}
			}
			lvAdapter.notifyDataSetChanged();
		} else {
			if (this.getActivity() != null) {
				Toast.makeText(this.getActivity(), "加载失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
		lv.onRefreshComplete();
	}

	/**
	 * Same reply shape as parserRefreshData; an empty list or a parse error returns null.
	 */
	protected List<NewBaoLiao> parserLoadMoreData(
			String data) {
		List<NewBaoLiao> lvRes = null;
		try {
			JSONObject jsonobject = new JSONObject(data);
			JSONArray jsonArray = jsonobject.getJSONArray("data");
			Gson g = new Gson();
			lvRes = g.fromJson(
					jsonArray.toString(),
					new TypeToken<List<NewBaoLiao>>() {
					}.getType());
			if (lvRes == null || lvRes.size() <= 0) {
				lvRes = null;
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return lvRes;
	}
	
	/**
	 * Shows the indicator, then sends the first-page request with the REFRESH code, which the
	 * handler routes to handleRefreshMessage.
	 */
	protected void refreshLvData() {
		if(lv!=null)   		 
			lv.refresh();
		ServerRequest.sendPostRequest(activity,
				REFRESH, handler, "http://app.citynews.example/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=blhot");
	}
	/**
	 * Initialized at construction although declared last; a refresh replaces it with a new list,
	 * while load-more appends to it.
	 */
	protected ArrayList<NewBaoLiao> lvData = new ArrayList<NewBaoLiao>();

	@Override
	public void isScrolling(boolean isScrolling) {
		// The floating write button is hidden while the list scrolls and shown again when it
		// stops.
		if (isScrolling) {
			iv_baoliao.setVisibility(View.GONE);
		} else {
			iv_baoliao.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_baoliao) {
			Intent intent = new Intent(activity,
					WriteBaoLiaoActivity.class);
			LauncherHelper.startActivity(activity, intent);
		}
	}
}
