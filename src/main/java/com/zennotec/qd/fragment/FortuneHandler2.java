/*
 * Receives the weekly fortune HTTP response that WeekFortuneFragment.loadFortune requests and
 * fills that fragment's static views. A null msg.obj shows the no-network view. Otherwise the text
 * is parsed as JSON, and the scroll view is shown and each field set only when error_code is 0.
 * The loading dialog is dismissed after either branch, including after a JSONException.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zennotec.qd.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class FortuneHandler2 extends Handler {
	private final LoadingDialog dialog;
	
	FortuneHandler2(final LoadingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			JSONObject json;
			try {
				json = new JSONObject(msg.obj.toString());
				if (json.getInt("error_code") == 0) {
					WeekFortuneFragment.scrollView.setVisibility(View.VISIBLE);
					
					WeekFortuneFragment.dateView.setText(json.getString("date"));
					// Each field keeps only the text after its first full-width colon, so "A：B"
					// gives "B". With no colon, indexOf returns -1, the +1 gives 0, and the whole
					// string is kept.
					WeekFortuneFragment.loveView.setText(json.getString("love").substring(json.getString("love").indexOf("：")+1));
					WeekFortuneFragment.moneyView.setText(json.getString("money").substring(json.getString("money").indexOf("：")+1));
					WeekFortuneFragment.workView.setText(json.getString("work").substring(json.getString("work").indexOf("：")+1));
					WeekFortuneFragment.jobView.setText(json.getString("job").substring(json.getString("job").indexOf("：")+1));
					WeekFortuneFragment.healthView.setText(json.getString("health").substring(json.getString("health").indexOf("：")+1));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			WeekFortuneFragment.noNetView.setVisibility(View.VISIBLE);
		}
		
		dialog.dismiss();
	}
}
