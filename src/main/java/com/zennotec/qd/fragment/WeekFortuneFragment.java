/*
 * Shows a weekly fortune for a sign. onCreateView stores the fragment's views in static fields and
 * onActivityCreated stores the activity, so the static loadFortune and FortuneHandler2 can reach
 * them without an instance. loadFortune must therefore run after both callbacks. It does nothing
 * when isHidden is true, shows the no-network view when offline, and otherwise shows a loading
 * dialog and sends an HTTP GET whose response FortuneHandler2 handles.
 */
package com.zennotec.qd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.view.LoadingDialog;

public class WeekFortuneFragment extends Fragment {
	/**
	 * These static fields are shared by all instances, and each onCreateView overwrites them with
	 * its newly inflated layout.
	 */
	static TextView dateView;
	static TextView loveView;
	static TextView moneyView;
	static TextView workView;
	static TextView jobView;
	static TextView healthView;
	static TextView noNetView;
	static ScrollView scrollView;
	private static Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.week_fortune, container, false);
		
		scrollView = (ScrollView) view.findViewById(R.id.sv_week);
		dateView = (TextView) view.findViewById(R.id.tv_date);
		loveView = (TextView) view.findViewById(R.id.tv_love);
		moneyView = (TextView) view.findViewById(R.id.tv_money);
		workView = (TextView) view.findViewById(R.id.tv_work);
		jobView = (TextView) view.findViewById(R.id.tv_job);
		healthView = (TextView) view.findViewById(R.id.tv_health);
		noNetView = (TextView) view.findViewById(R.id.tv_nonet);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = this.getActivity();
	}
	
	public static void loadFortune(String consName, boolean isHidden) {
		if(!isHidden) {
			if (NetworkUtil.isNetConnected(activity)) {
				// Hides any no-network message left from an earlier call before loading again.
				noNetView.setVisibility(View.GONE);
				LoadingDialog dialog = new LoadingDialog(activity, R.style.dialog_normal);
				dialog.setMessage("正在加载，请稍候…");
				dialog.show();
				HttpRequests.get(activity, 0, new FortuneHandler2(dialog),
						"http://api.portal.example/shoujikehuduan/interface_constellation.php?consname="
								+ consName + "&type=week");
			} else {
				noNetView.setVisibility(View.VISIBLE);
			}
		}
	}
}
