/*
 * Shows a pull-to-refresh list of user-posted items loaded from a news server, and fetches the
 * next 20 when the list is scrolled to its end. Each request goes through ServerRequest with
 * REFRESH or LOAD_MORE as its code. The shared handler sends the reply to the matching handle
 * method, which parses the JSON "data" array with Gson into lvData and notifies LVAdapter.
 * CAN_REQUEST is cleared before each request and set again in the handler, so a load-more from
 * scrolling is skipped while any reply is pending. onActivityCreated must run before rows are
 * drawn, because the adapter uses fields set there.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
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

public class NewBaoLiaoFragment extends Fragment implements
		RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, RefreshListView.OnScrollingListener,View.OnClickListener{
	
	/**
	 * Both codes are passed to ServerRequest as the request code and matched against msg.what in
	 * handler.
	 */
	protected static final int REFRESH = 0; //刷新列表数据
	protected static final int LOAD_MORE = 1;//加载更多

	private Activity activity;
	protected RefreshListView lv = null;
	/**
	 * Footer shown when a refresh brings no rows. It is added only when the list has no footer yet
	 * and removed on the next successful refresh.
	 */
	private View noFootView ;

	protected LVAdapter lvAdapter;
	/**
	 * Only scrollToEnd checks this flag. onRefresh and onActivityCreated clear it without
	 * checking, and handler sets it again after any message.
	 */
	private boolean CAN_REQUEST = true;//可以发送请求
	protected ArrayList<NewBaoLiao> lvData = new ArrayList<NewBaoLiao>();
	protected ImageLoader imageLoader;// 图片加载者
	
	private LinearLayout.LayoutParams params;
	/**
	 * Size of every row picture: the full screen width by width × 0.53125, e.g. 1080 × 573.
	 */
	private int w,h;
	private ImageView iv_baoliao;
	
	private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).showImageOnLoading(R.drawable.zhanweitu_head).build();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_baoliao, container, false);
		lv = (RefreshListView) rootView.findViewById(R.id.lv);
		
		iv_baoliao = (ImageView) rootView.findViewById(R.id.iv_baoliao);
		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = getActivity();
		w = getResources().getDisplayMetrics().widthPixels;
		// The int cast truncates: 1080 × 0.53125 = 573.75 gives 573.
		h = (int) (w * 0.53125);
		params = new LinearLayout.LayoutParams(w, h);
		params.setMargins(0, G.dp2px(activity, 10), 0, 0);
		
		// These locals hide the fields of the same names and only size the footer, e.g. a
		// 1920-pixel-high screen gives a footer 1920 / 1.25 = 1536 high.
		int w = getResources().getDisplayMetrics().widthPixels;
        int h = (int) (getResources().getDisplayMetrics().heightPixels / 1.25);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        
        noFootView = LayoutInflater.from(activity).inflate(R.layout.label_nofoot, null);
        noFootView.setLayoutParams(params);
		lvAdapter = new LVAdapter();
		lv.setAdapter(lvAdapter);
		lv.setSelector(new ColorDrawable(0));// 点击item时使用透明背景
		lv.setonRefreshListener(this);// 设置下拉刷新监听器
		lv.setOnItemClickListener(this);
		lv.setOnScrollingListener(this);
		iv_baoliao.setOnClickListener(this);
		
		// 刷新
		CAN_REQUEST = false;
		// CAN_REQUEST was cleared just above, so reaching the end of the list cannot start a
		// load-more before the first refresh reply arrives.
		refreshLvData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows so a title greyed by the "read" table lookup in getView reflects posts
		// opened since the last draw.
		lvAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 启动新开详情的Activity
		if (position < 1 || position - 1 >= lvData.size()) {
			return;
		}
		// List positions are one ahead of lvData indexes, so position 1 opens lvData[0]. Position
		// 0 and anything past the data, such as the footer, returned above.
		Intent intent = new Intent(activity, NewsContentActivity.class);
		intent.putExtra("baoliao", lvData.get(position - 1));
		LauncherHelper.startActivity(activity, intent);
	}
	
	@Override
	public void onRefresh() {
		CAN_REQUEST = false;
		refreshLvData();
	}

	/**
	 * @Title: scrollToEnd
	 * @Description: 当ListView滚动到最后一个item时，这个方法将被调用
	 */
	@Override
	public void scrollToEnd() {
		// The next page is asked for with minid set to the id of the last loaded row. An empty
		// list never triggers a load-more.
		if (CAN_REQUEST && lvData != null && lvData.size() > 0) {
			CAN_REQUEST = false;

			// 发送加载更多请求，并返回相应数据
			String url = "http://app.qingdaonews.com/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=bl&minid="
					+ lvData.get(lvData.size() - 1).getId();
			ServerRequest.sendPostRequest(getActivity(), LOAD_MORE, handler, url);
		}
	}

	/**
	 * Created with no Looper argument, so replies are handled on the thread that built the
	 * fragment. The UI work in the handle methods depends on that.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
	
	/**
	 * A non-empty parse replaces all rows and removes the footer. An empty parse or a null reply
	 * keeps the old rows and adds the footer once. Only a null reply shows the failure toast. The
	 * refresh indicator is always ended.
	 */
	protected void handleRefreshMessage(Message msg) {
		boolean isNoFoot = false;
		
		if (msg.obj != null) {
			List<NewBaoLiao> res = parserRefreshData((String) msg.obj);
			if (res != null && res.size() > 0) {
				lv.removeFooterView(noFootView);
				lvData.clear();
				// The field now points to a new list. LVAdapter reads lvData on every call, so it
				// sees the new rows after the notify.
				lvData = new ArrayList<NewBaoLiao>(res);
				lvAdapter.notifyDataSetChanged();
			} else {
				isNoFoot = true;
			}
		} else {
			isNoFoot = true;
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "刷新失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (isNoFoot) {
			// 在最下面显示：已加载所有内容
			int count = lv.getFooterViewsCount();
			if (count == 0) {
				lv.addFooterView(noFootView);
			}
		}
		
		if(lv != null)
			lv.onRefreshComplete();
	}
	
	/**
	 * Returns null for bad JSON, a missing "data" key or an empty array, never an empty list.
	 */
	protected List<NewBaoLiao> parserRefreshData(String data){
		List<NewBaoLiao> res = null;
		try {
			JSONObject jObject = new JSONObject(data);
			JSONArray jsonArray = jObject.getJSONArray("data");
			res = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<NewBaoLiao>>() { }.getType());
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}

		if (res != null && res.size() > 0) {
			return res;
		} else {
			return null;
		}
	}
	
	/**
	 * Rows are appended to the end of lvData, and a null parse appends nothing. No footer is added
	 * here, so a last page with no rows leaves the list as it was.
	 */
	protected void handleLoadMoreMessage(Message msg) {
		if (msg.obj != null) {
			List<NewBaoLiao> res = parserLoadMoreData((String)msg.obj);
			if(res != null){
				for (NewBaoLiao v : res) {
					lvData.add(v);
				}
			}
			lvAdapter.notifyDataSetChanged();
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
		lv.onRefreshComplete();
	}
	
	/**
	 * Same parsing as parserRefreshData. Any exception or an empty array gives null.
	 */
	protected List<NewBaoLiao> parserLoadMoreData(String data){
		List<NewBaoLiao> lvRes = null;
		try {
			JSONObject jObject = new JSONObject(data);
			JSONArray jsonArray = jObject.getJSONArray("data");
			lvRes = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<NewBaoLiao>>() { }.getType());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (lvRes != null && lvRes.size() > 0) {
			return lvRes;
		}else{
			return null;
		}
	}

	/**
	 * Shows the refresh indicator, then asks for the first 20 items with no minid. It uses the
	 * activity field, so it is valid only after onActivityCreated.
	 */
	protected void refreshLvData() {
		if(lv != null)
			lv.refresh();
		String url = "http://app.qingdaonews.com/shoujikehuduan/mdi_newslist300.php?v=2.0&num=20&type=bl";
		ServerRequest.sendPostRequest(activity, REFRESH, handler, url);
	}
	
	/**
	 * Binds one lvData entry per row, reusing convertView when the list recycles one.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			NewBaoLiao newBaoLiao = (NewBaoLiao) lvData.get(position);
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.baoliao_new_lv_item, null);
			}

			ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			imageLoader.displayImage(newBaoLiao.getFace(), iv_head, headDefaultOptions);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(newBaoLiao.getUsername());
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_date.setText(newBaoLiao.getDate());
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(newBaoLiao.getSubject());
			DBHandler dbHandler1 = DBHandler.getInstance(activity);
			// Looks up table "read" with "type" "0" and "id" equal to this post's id. Any matching
			// row greys the title.
			List<ContentValues> bArray = dbHandler1.selectTableTwo("read", "type", "0", "id", newBaoLiao.getId());
			if(bArray.size() == 0){
				tv_title.setTextColor(getResources().getColor(R.color.news_title));//标题字体颜色
			}else{
				tv_title.setTextColor(Color.parseColor("#808080"));
			}
			
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Every picture view shares the one params object: width × 0.53125 with a 10 dp top
			// margin.
			iv_pic.setLayoutParams(params);
			if(TextUtils.isEmpty(newBaoLiao.getImg())){
				iv_pic.setImageResource(R.drawable.jiazai);
			}else{
				// No-image mode off loads the picture. Mode on loads it only on Wi-Fi. Mode on
				// without Wi-Fi passes an empty uri.
				if (new SPHelper().isWuTuOpen(getActivity()) && QDApplication.isWiFi) {
					imageLoader.displayImage(newBaoLiao.getImg(), iv_pic);
				} else if (!new SPHelper().isWuTuOpen(getActivity())) {
					imageLoader.displayImage(newBaoLiao.getImg(), iv_pic);
				} else {
					// 无图模式
					imageLoader.displayImage("", iv_pic);
				}
			}
			
			TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			tv_message.setText(newBaoLiao.getMemo());
			
			LinearLayout ll_first = (LinearLayout) convertView.findViewById(R.id.ll_first);
			LinearLayout ll_second = (LinearLayout) convertView.findViewById(R.id.ll_second);
			// Shows up to two comment previews. A list of any size other than 1 or 2, including 3
			// or more, hides both rows.
			if(newBaoLiao.getComments().size() == 2){
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.VISIBLE);
				TextView tv_first_name = (TextView) convertView.findViewById(R.id.tv_first_name);
				tv_first_name.setText(((Comments) newBaoLiao.getComments().get(0)).getUname());
				TextView tv_first_message = (TextView) convertView.findViewById(R.id.tv_first_message);
				tv_first_message.setText("："+((Comments) newBaoLiao.getComments().get(0)).getMessage());
				TextView tv_second_name = (TextView) convertView.findViewById(R.id.tv_second_name);
				tv_second_name.setText(((Comments) newBaoLiao.getComments().get(1)).getUname());
				TextView tv_second_message = (TextView) convertView.findViewById(R.id.tv_second_message);
				tv_second_message.setText("："+((Comments) newBaoLiao.getComments().get(1)).getMessage());
			}else if(newBaoLiao.getComments().size() == 1){
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.GONE);
				TextView tv_first_name = (TextView) convertView.findViewById(R.id.tv_first_name);
				tv_first_name.setText(((Comments) newBaoLiao.getComments().get(0)).getUname());
				TextView tv_first_message = (TextView) convertView.findViewById(R.id.tv_first_message);
				tv_first_message.setText("："+((Comments) newBaoLiao.getComments().get(0)).getMessage());
			}else{
				ll_first.setVisibility(View.GONE);
				ll_second.setVisibility(View.GONE);
			}
			
			TextView tv_thread1 = (TextView) convertView.findViewById(R.id.tv_thread1);
			// A count of "0" shows the no-comments text. Any other value, e.g. "12", reads as view
			// all 12 comments.
			tv_thread1.setText(TextUtils.equals(newBaoLiao.getCnm(),"0")?"暂无评论":"查看全部"+newBaoLiao.getCnm()+"条评论>");
			// A new intent and listener are made on each bind, so a recycled row opens the
			// comments of the post it now shows.
			final Intent intent = new Intent(activity,PingLunActivity.class);
			intent.putExtra("id", lvData.get(position).getId());
			tv_thread1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LauncherHelper.startActivity(activity, intent);
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	public void isScrolling(boolean isScrolling) {
		// Hides the write-post button while the list scrolls and shows it again when scrolling
		// stops.
		if(isScrolling){
			iv_baoliao.setVisibility(View.GONE);
		}else{
			iv_baoliao.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_baoliao:
			Intent intent = new Intent(activity, WriteBaoLiaoActivity.class);
			LauncherHelper.startActivity(activity, intent);
			break;
		}
	}
}
