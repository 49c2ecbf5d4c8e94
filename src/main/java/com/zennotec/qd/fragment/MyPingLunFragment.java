/*
 * Shows the signed-in user's own comments as a pull-to-refresh list that loads pages of 20 from
 * the server. refreshLvData and scrollToEnd send requests through ServerRequest, and the answers
 * come back to handler tagged REFRESH or LOAD_MORE, which parse the JSON into lvData and update
 * the footers. Each row of lvData is a list of ContentValues whose last entry is the user's own
 * comment; any earlier entries are the quoted thread, drawn as floors by build. CAN_REQUEST is
 * cleared before each request and set again by handler, so only one request runs at a time. A fast
 * right fling on the list closes the hosting activity.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.NewsContentActivity;
import com.zennotec.qd.R;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;
import com.zennotec.qd.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyPingLunFragment extends Fragment implements RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {

	protected RefreshListView lv = null;
	protected LVAdapter lvAdapter;
	private View noFootView;
	private View allFootView;

	// 防止重复加载更多
	private boolean CAN_REQUEST = true;

	/**
	 * One element per list row; the adapter reads this field on every call, so replacing the list
	 * object is seen after notifyDataSetChanged.
	 */
	protected List<ArrayList<ContentValues>> lvData = new ArrayList<ArrayList<ContentValues>>();
	protected static final int REFRESH = 0;
	protected static final int LOAD_MORE = 1;

	protected ImageLoader imageLoader;

	/**
	 * Avatars are cached in memory and on disk, with a placeholder shown while they load.
	 */
	private DisplayImageOptions headDefaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.zhanweitu_head).build();
	private Activity activity;
	private GestureDetector mGestureDetector = null;

	/**
	 * Runs on the thread that created the fragment, so the parse and adapter updates below touch
	 * the views safely.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				handleRefreshMessage(msg);
				break;
			case LOAD_MORE:
				handleLoadMoreMessage(msg);
				break;
			default:
				break;
			}
			// Reset after every message, including unknown codes, so a finished request always
			// reopens the gate for the next load-more.
			CAN_REQUEST = true;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.my_pinglun, container, false);
		lv = (RefreshListView) rootView.findViewById(R.id.lv);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// The empty-state footer is as wide as the screen and half its height, so the hint sits
		// well inside the list area.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				screenWidth, screenHeight / 2);
		noFootView = LayoutInflater.from(activity).inflate(
				R.layout.mypinglun_nofoot, null);
		noFootView.setLayoutParams(params);
		((TextView) noFootView.findViewById(R.id.tv_empty))
				.setText("还没发过哦\n看看新闻发个跟帖吧");

		allFootView = LayoutInflater.from(activity).inflate(
				R.layout.mypinglun_allfoot, null);
		lvAdapter = new LVAdapter();
		lv.setAdapter(lvAdapter);
		lv.setSelector(new ColorDrawable(0));
		lv.setFooterDividersEnabled(false);
		lv.setonRefreshListener(this);
		lv.setOnItemClickListener(this);

		// Cleared before the first load so that reaching the list end while it runs cannot start a
		// load-more.
		CAN_REQUEST = false;
		refreshLvData();
		
		mGestureDetector = new GestureDetector(activity,new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				float x = e2.getX() - e1.getX();
				float y = e2.getY() - e1.getY();
				boolean result = false;
				// Counts as a back swipe only when it is fast, long and mostly horizontal. For
				// example, dx 300, dy 50 at 1000 px/s closes the activity, but dx 150 does not.
				if (velocityX > 800 && x > 200 && Math.abs(x) > Math.abs(y)) {
					S.i("右滑");
					activity.finish();
					activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					result = true;
				}else{
					result = super.onFling(e1, e2, velocityX, velocityY);
				}
				return result;
			}
		});
		// When the detector returns true, the event is consumed and the list does not handle it.
		lv.setOnTouchListener(this);
	}

	@Override
	public void onRefresh() {
		CAN_REQUEST = false;
		refreshLvData();
	}

	@Override
	public void scrollToEnd() {
		if (CAN_REQUEST) {
			// With no rows there is no last Com_id to page from; the early return leaves
			// CAN_REQUEST true.
			if (lvData == null || lvData.size() <= 0) {
				return;
			}
			CAN_REQUEST = false;
			// 进行请求
			ArrayList<ContentValues> listValue = lvData.get(lvData.size() - 1);
			String url = "http://app.newsfeed.example/shoujikehuduan/feedback_list300.php?token="
					+ SPHelper.getToken(activity)
					+ "&Com_num=20&type=0&Com_minid="
					+ listValue.get(listValue.size() - 1).getAsString("Com_id");
			ServerRequest.sendPostRequest(getActivity(), LOAD_MORE, handler,
					url);
		}
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.xiaoxi_list_item, null);
			}
			LinearLayout container_rl = (LinearLayout) convertView
					.findViewById(R.id.container_rl);
			ImageView iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			TextView tv_user = (TextView) convertView
					.findViewById(R.id.commentId);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.commentTime);
			TextView tv_content = (TextView) convertView
					.findViewById(R.id.commentInfo);
			TextView tv_yuanwen = (TextView) convertView
					.findViewById(R.id.tv_yuanwen);

			// Recycled rows still hold floors from their previous item, so the container is
			// emptied before it is rebuilt.
			container_rl.removeAllViews();
			ArrayList<ContentValues> arrayData = lvData.get(position);
			// The last entry is the row's own comment; entries before it are the quoted replies.
			ContentValues value = arrayData.get(arrayData.size() - 1);

			imageLoader.displayImage(value.getAsString("Com_user_face"),
					iv_head, headDefaultOptions);
			tv_user.setText(value.getAsString("Com_user"));
			tv_time.setText(value.getAsString("Com_news_time"));
			tv_content.setText(value.getAsString("Com_text"));

			if (arrayData.size() > 1) {
				// 回复
				container_rl.setVisibility(View.VISIBLE);
				build(container_rl, arrayData,
						value.getAsString("Com_title"));
				tv_yuanwen.setVisibility(View.GONE);
			} else {
				container_rl.setVisibility(View.GONE);
				// 评论
				tv_yuanwen.setVisibility(View.VISIBLE);
				tv_yuanwen.setText("原文：" + value.getAsString("Com_title"));
			}

			convertView.setTag(arrayData);
			return convertView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of lvData, so position 1 maps to index 0. Positions 0 and
		// anything past the data, such as footers, are ignored.
		if (position >= 1 && position <= lvData.size()) {
			ArrayList<ContentValues> arrayData = lvData.get(position - 1);
			ContentValues value = arrayData.get(arrayData.size() - 1);
			Intent intent = new Intent(activity, NewsContentActivity.class);
			intent.putExtra("data", value);
			LauncherHelper.startActivity(activity, intent);
		}
	}

	protected void refreshLvData() {
		if (lv != null) {
			// Puts the list into its refreshing state before the request; onRefreshComplete in the
			// handlers ends it.
			lv.refresh();
		}
		// The first page is requested without Com_minid, so the server returns the most recent 20.
		ServerRequest
				.sendPostRequest(
						activity,
						REFRESH,
						handler,
						"http://app.newsfeed.example/shoujikehuduan/feedback_list300.php?token="
								+ SPHelper.getToken(activity)
								+ "&Com_num=20&type=0");
	}

	protected void handleRefreshMessage(Message msg) {
		if (msg.obj != null) {
			List<ArrayList<ContentValues>> res = parserRefreshData((String) msg.obj);
			if (res != null && res.size() > 0) {
				// Both footers are removed first so that a refilled list never shows a stale empty
				// or end-of-list footer.
				lv.removeFooterView(noFootView);
				lv.removeFooterView(allFootView);

				lvData.clear();
				lvData = new ArrayList<ArrayList<ContentValues>>(res);
				lvAdapter.notifyDataSetChanged();

				// A page shorter than the 20 requested means nothing older exists, so the
				// end-of-list footer is shown at once.
				if (lvData.size() < 20) {
					lv.addFooterView(allFootView);
				}
			} else {
				// 没有数据时显示空提示
				if (lv.getFooterViewsCount() == 0) {
					lv.addFooterView(noFootView);
				}
			}

		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "刷新失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		if (lv != null)
			lv.onRefreshComplete();
	}

	protected List<ArrayList<ContentValues>> parserRefreshData(String data) {
		List<ArrayList<ContentValues>> res = new ArrayList<ArrayList<ContentValues>>();
		JSONParser jsonParser = new JSONParser();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each top-level element is itself a JSON array holding one row's thread. Rows
				// that convert to null are skipped.
				ArrayList<ContentValues> listValue = (ArrayList<ContentValues>) jsonParser
						.convertJSONArrayToList(jsonArray.getJSONArray(i));
				if (listValue != null) {
					res.add(listValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != getActivity()) {
				Toast.makeText(getActivity(), "刷新失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			return null;
		}
		if (res == null || res.size() <= 0) {
			// An empty result becomes null, so callers test a single condition for no data.
			res = null;
		}
		return res;
	}

	protected void handleLoadMoreMessage(Message msg) {
		if (msg.obj != null) {
			List<ArrayList<ContentValues>> res = parserLoadMoreData((String) msg.obj);
			// Here a non-empty list means new rows, an empty list means a parse error (see
			// parserLoadMoreData), and null means the server had nothing more.
			if (res != null && res.size() > 0) {
				for (ArrayList<ContentValues> v : res) {
					lvData.add(v);
				}
			} else if (res != null) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "数据加载失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 已全部加载
				if (lv.getFooterViewsCount() == 0) {
					// Added only if no footer is present, so repeated empty pages do not stack
					// footers.
					lv.addFooterView(allFootView);
				}
			}
			lvAdapter.notifyDataSetChanged();

		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "数据加载失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
		lv.onRefreshComplete();
	}

	protected List<ArrayList<ContentValues>> parserLoadMoreData(String data) {
		List<ArrayList<ContentValues>> lvRes = new ArrayList<ArrayList<ContentValues>>();
		JSONParser jsonParser = new JSONParser();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				ArrayList<ContentValues> listValue = (ArrayList<ContentValues>) jsonParser
						.convertJSONArrayToList(jsonArray.getJSONArray(i));
				if (listValue != null) {
					lvRes.add(listValue);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An empty list, not null, signals the parse error so the caller can tell a failure
			// apart from no more data.
			return new ArrayList<ArrayList<ContentValues>>();
		}
		if (lvRes == null || lvRes.size() <= 0) {
			lvRes = null;
		}

		return lvRes;
	}

	private final void build(LinearLayout parentView,
			ArrayList<ContentValues> data, String yuanwen) {

		// Up to six quoted entries are nested inside each other, and any beyond that are laid out
		// flat. totalSize excludes the last entry, which is the row's own comment.
		int firstSize = 6;
		int totalSize = data.size() - 1;
		// For example, 4 entries give totalSize 3 and count 2, so floors 2, 1 and 0 are nested,
		// with floor 2 outermost and showing the title. With 9 entries, totalSize is 8 and count
		// is 5: floors 5 down to 0 nest, then floors 6 and 7 follow flat, and floor 7 shows the
		// title.
		int count = totalSize <= firstSize ? totalSize - 1 : firstSize - 1;
		LinearLayout parent = parentView;
		LinearLayout louceng = null;
		ContentValues value = null;
		// 前几层逐层嵌套
		for (int i = count; i >= 0; i--) {
			value = data.get(i);
			louceng = buildFloor(value, i, i == totalSize - 1 ? yuanwen : "");

			parent.addView(louceng);
			// Each next floor goes inside the container of the floor just added, which produces
			// the nesting.
			parent = (LinearLayout) louceng.findViewById(R.id.container_rl);
		}

		// 其余楼层平铺
		for (int i = firstSize; i < totalSize; i++) {
			value = data.get(i);
			louceng = buildFloor(value, i, i == totalSize - 1 ? yuanwen : "");

			LinearLayout.LayoutParams progressLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The negative top margin pulls each flat floor up 5 px against the one above it.
			progressLayout.setMargins(0, -5, 0, 0);

			louceng.setLayoutParams(progressLayout);
			parentView.addView(louceng);
		}
	}

	private final LinearLayout buildFloor(ContentValues value, int index,
			String yuanwen) {
		LinearLayout louceng = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.xiaoxi_lou_ceng_item, null);
		TextView tv_name_louceng = (TextView) louceng
				.findViewById(R.id.tv_name_louceng);
		TextView tv_index_louceng = (TextView) louceng
				.findViewById(R.id.tv_index_louceng);
		TextView tv_content_louceng = (TextView) louceng
				.findViewById(R.id.tv_content_louceng);
		TextView tv_yuanwen = (TextView) louceng.findViewById(R.id.tv_yuanwen);

		tv_name_louceng.setText(value.getAsString("Com_user"));
		tv_content_louceng.setText(value.getAsString("Com_text"));
		// Floor numbers are shown from 1, matching a thread index starting at 0.
		tv_index_louceng.setText(String.valueOf(index + 1));

		// The original-article line is shown only on the floor given a non-empty title. On other
		// floors it keeps the visibility set by the freshly inflated layout.
		if (!TextUtils.isEmpty(yuanwen)) {
			tv_yuanwen.setVisibility(View.VISIBLE);
			tv_yuanwen.setText("原文：" + yuanwen);
		}
		return louceng;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

}
