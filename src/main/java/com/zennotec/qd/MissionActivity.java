/*
 * Shows the six daily tasks as a list of icon, name and reward, and dims the ones the server
 * reports as done. onCreate fills parallel arrays, then branches: offline it only shows the
 * no-network text; online without a stored username it shows every task unfinished; otherwise it
 * posts a request whose Handler fills isFinish, sets the adapter and updates the counter. The back
 * button, the back key and a rightward fling on the list all close the screen with the same slide
 * animation.
 */
package com.zennotec.qd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.net.NetHelper;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日任务
 * 
 */
public class MissionActivity extends StackManageActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ImageView ibtn_back;// 返回按钮
	private ListView lv_mission;// 每日任务列表
	private TextView tv_nonet;// 无网络显示的textview
	private LVAdapter adapter;

	private SharedPreferences spLogin = null;// 登录相关
	private TextView tv_number;// 任务完成数
	private ProgressDialog progressDialog;// 加载框

	/**
	 * image, name, money and isFinish are parallel arrays indexed by row position; getCount uses
	 * name.length, so all four must keep the same length of six.
	 */
	private int[] image;
	private String[] name;
	private String[] money;

	/**
	 * Starts all false and is changed only by the server reply; getView dims rows whose flag is
	 * true.
	 */
	private boolean[] isFinish;

	private GestureDetector mGestureDetector = null;// 滑动监听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);

		image = new int[] { R.drawable.fabiao, R.drawable.dakai,
				R.drawable.fabiao_fenxiang, R.drawable.liulan,
				R.drawable.fabiao_baoliao, R.drawable.qingqingdao };
		name = new String[] { "发跟帖", "打开客户端", "分享新闻", "浏览青青岛社区",
				"发表爆料", "青青岛社区发帖" };
		money = new String[] { "+1", "+1", "+2", "+1", "+5", "+5" };
		isFinish = new boolean[6];

		spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_number = (TextView) findViewById(R.id.tv_number);

		lv_mission = (ListView) findViewById(R.id.lv_mission);
		tv_nonet = (TextView) findViewById(R.id.tv_nonet);

		if (NetHelper.isNetConnected(this)) {// 有网
			adapter = new LVAdapter();
			tv_number.setText("每日任务0/6");
			// This local name hides the name array field inside this block only.
			String name = spLogin.getString("username", "");
			if (TextUtils.isEmpty(name)) {
				// No request is made without a username, so every row stays unfinished and the
				// counter keeps 0/6.
				lv_mission.setAdapter(adapter);
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("加载中，请稍候…");
				progressDialog.show();
				String token = SPHelper.getToken(this);
				String url = "http://app.portal.example/shoujikehuduan/interface_userinfo.php?token="
						+ token + "&product=qdinhand";
				// The Handler is created on the main thread in onCreate, so its handleMessage runs
				// there and may touch views directly.
				ServerRequest.sendPostRequest(this, 0,
						new Handler() {
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Object object = msg.obj;
								try {
									// A null reply, or a JSON error thrown before setAdapter,
									// leaves the list empty and the counter at 0/6.
									if (object != null) {
										JSONObject jo = new JSONObject(msg.obj
												.toString());
										JSONArray ja = jo
												.getJSONArray("missions");
										// Entry i with misstate 1 marks task i finished; any other
										// value clears it.
										for (int i = 0; i < ja.length() - 1; i++) {
											if (ja.getJSONObject(i).getInt(
													"misstate") == 1) {
												isFinish[i] = true;
											} else {
												isFinish[i] = false;
											}
										}
										// The adapter is attached only after isFinish is filled,
										// so the first drawing already dims finished rows.
										lv_mission.setAdapter(adapter);
										// Counts the true flags, e.g. three finished tasks show
										// 每日任务3/6.
										int missionNumber = 0;
										for (int i = 0; i < isFinish.length; i++) {
											if (isFinish[i]) {
												missionNumber++;
											}
										}
										tv_number.setText("每日任务"
												+ missionNumber + "/"
												+ isFinish.length);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, url);
			}

		} else {
			// Offline no adapter is attached, so the list stays empty and only the notice is
			// visible.
			tv_nonet.setVisibility(View.VISIBLE);
		}

		ibtn_back.setOnClickListener(this);

		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						float x = e2.getX() - e1.getX();
						float y = e2.getY() - e1.getY();

						boolean flag = false;
						// Closes only for a fling faster than 800 px/s to the right that travels
						// over 200 px and more sideways than up or down; e.g. x=250, y=40,
						// velocityX=1000 closes, while x=150 does not.
						if (velocityX > 800 && x > 200
								&& Math.abs(x) > Math.abs(y)) {
							S.i("右滑");
							finish();// 关闭 此activity
							// Called right after finish so the slide animation replaces the
							// default transition.
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							flag = true;
						} else {
							flag = super
									.onFling(e1, e2, velocityX, velocityY);
						}
						return flag;
					}
				});

		lv_mission.setOnTouchListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The statistics service needs onResume and onPause in pairs to time this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();// 关闭 此activity
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();// 关闭 此activity
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The list still receives the touch unless the detector reports it handled, which a
		// closing fling does.
		return mGestureDetector.onTouchEvent(event);
	}

	class LVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return name.length;
		}

		/**
		 * getItem and getItemId return fixed values; getView reads the arrays by position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Recycled rows are reused, so every field below, alpha included, is reset on each
			// call.
			if (convertView == null) {
				view = LayoutInflater.from(MissionActivity.this).inflate(
						R.layout.item_mission, null);
			} else {
				view = convertView;
			}
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			ImageView iv_gold = (ImageView) view.findViewById(R.id.iv_gold);

			iv_icon.setImageResource(image[position]);
			tv_name.setText(name[position]);
			tv_number.setText(money[position]);

			if (isFinish[position]) {
				// Finished rows swap in a fixed icon and set name, coin and reward to half
				// opacity; the else branch restores full opacity for reused views.
				iv_icon.setImageResource(R.drawable.niming);
				tv_name.setAlpha((float) 0.5);
				iv_gold.setAlpha((float) 0.5);
				tv_number.setAlpha((float) 0.5);
			} else {
				tv_name.setAlpha((float) 1);
				iv_gold.setAlpha((float) 1);
				tv_number.setAlpha((float) 1);
			}
			return view;
		}
	}

}
