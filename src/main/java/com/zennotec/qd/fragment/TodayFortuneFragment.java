/*
 * Shows a daily fortune. onCreateView stores every result view in a static field and
 * onActivityCreated stores the activity; the static loadFortune and FortuneHandler then use these
 * without needing an instance. loadFortune must therefore run after both callbacks. When offline
 * it shows the no-network view. Otherwise it opens a loading dialog and requests today's fortune
 * for the given constellation, and FortuneHandler fills the views and closes the dialog.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.view.LoadingDialog;

public class TodayFortuneFragment extends Fragment {

	/**
	 * These are static so FortuneHandler can reach them directly. Each inflation overwrites them,
	 * so they refer to the most recently created layout.
	 */
	static ScrollView scrollView;
	static TextView dateView;
	static TextView messageView;
	static RatingBar ratingBar;
	static TextView loveView;
	static TextView moneyView;
	static TextView workView;
	static TextView healthView;
	static TextView colorView;
	static TextView numberView;
	static TextView friendView;
	static TextView noNetView;

	/**
	 * Set in onActivityCreated and null until then. loadFortune needs it for the network check,
	 * the dialog and the request.
	 */
	private static Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.today_fortune, container, false);
		scrollView = (ScrollView) view.findViewById(R.id.sv_today);
		dateView = (TextView) view.findViewById(R.id.tv_date);
		messageView = (TextView) view.findViewById(R.id.tv_message);
		ratingBar = (RatingBar) view.findViewById(R.id.rb_fortune);
		loveView = (TextView) view.findViewById(R.id.tv_love);
		moneyView = (TextView) view.findViewById(R.id.tv_money);
		workView = (TextView) view.findViewById(R.id.tv_work);
		healthView = (TextView) view.findViewById(R.id.tv_health);
		colorView = (TextView) view.findViewById(R.id.tv_color);
		numberView = (TextView) view.findViewById(R.id.tv_number);
		friendView = (TextView) view.findViewById(R.id.tv_qfriend);
		noNetView = (TextView) view.findViewById(R.id.tv_nonet);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
	}

	public static void loadFortune(String constellation, boolean isRefresh) {
		// A refresh call does nothing; only a call with isRefresh false loads the fortune.
		if (!isRefresh) {
			if (NetworkUtil.isNetConnected(activity)) {
				// Hides a no-network message left from an earlier attempt before loading again.
				noNetView.setVisibility(View.GONE);
				LoadingDialog dialog = new LoadingDialog(activity, R.style.dialog_normal);
				dialog.setMessage("正在加载，请稍候…");
				dialog.show();
				// The constellation is appended as the consname value with type=today.
				// FortuneHandler owns the dialog from here on and dismisses it when the reply is
				// handled.
				HttpRequests.get(activity, 0, new FortuneHandler(dialog),
						"http://app.cityportal.example/shoujikehuduan/interface_constellation.php?consname="
								+ constellation + "&type=today");
			} else {
				// 用户没有网络
				noNetView.setVisibility(View.VISIBLE);
			}
		}
	}
}
