/*
 * Handles the list reply for MyBaoLiaoActivity. State 1 parses the data array into ContentValues
 * rows for baoliaoItems. State 0 shows noDataLayout (0 is View.VISIBLE) and leaves baoliaoItems as
 * it was. For any parsed state a new MyBaoLiaoAdapter is set on baoliaoList.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.util.JsonParser;
import com.zennotec.qd.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyBaoLiaoHandler extends Handler {
	final MyBaoLiaoActivity activity;
	private final LoadingDialog dialog;

	MyBaoLiaoHandler(MyBaoLiaoActivity activity,
			LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object obj = msg.obj;
		if (obj != null) {
			try {
				JSONObject json = new JSONObject(obj
						.toString());
				// A missing state key or a data array that isn't valid throws JSONException, which
				// skips the adapter update.
				int i = json.getInt("state");
				if (i == 1) {
					JsonParser parser = new JsonParser();
					JSONArray data = json
							.getJSONArray("data");
					ArrayList<ContentValues> items = new ArrayList<ContentValues>(
							parser.parseContentValuesListFrom(
									data, 0));
					this.activity.baoliaoItems = items;
				} else if (i == 0) {
					this.activity.noDataLayout.setVisibility(0);
				}
				// Reached for every state value, including values other than 0 and 1.
				MyBaoLiaoActivity.MyBaoLiaoAdapter adapter = this.activity.new MyBaoLiaoAdapter();
				this.activity.baoliaoList.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs after a JSONException and a failed request too.
		this.dialog.dismiss();
	}
}
