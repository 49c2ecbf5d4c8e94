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

/**
 * Shows the user's reports. State 1 loads data into baoliaoItems and state 0 shows the empty
 * layout.
 */
class MyBaoLiaoHandler extends Handler {
	final MyBaoLiaoActivity activity;
	private final LoadingDialog dialog;

	MyBaoLiaoHandler(MyBaoLiaoActivity paramMyBaoLiaoActivity,
			LoadingDialog paramLoadingDialog) {
		this.activity = paramMyBaoLiaoActivity;
		this.dialog = paramLoadingDialog;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		Object localObject1 = paramMessage.obj;
		if (localObject1 != null) {
			try {
				Object localObject2 = paramMessage.obj;
				JSONObject localJSONObject1 = new JSONObject(localObject2
						.toString());
				int i = localJSONObject1.getInt("state");
				if (i == 1) {
					JsonParser localJsonParser = new JsonParser();
					JSONArray localObject3 = localJSONObject1
							.getJSONArray("data");
					ArrayList<ContentValues> localArrayList = new ArrayList<ContentValues>(
							localJsonParser.parseContentValuesListFrom(
									localObject3, 0));
					this.activity.baoliaoItems = localArrayList;
				} else if (i == 0) {
					this.activity.noDataLayout.setVisibility(0);
				}
				// The adapter is set for every state, including values other than 0 and 1, so the
				// list shows whatever baoliaoItems already holds.
				MyBaoLiaoActivity.MyBaoLiaoAdapter localMyBaoLiaoAdapter = this.activity.new MyBaoLiaoAdapter();
				this.activity.baoliaoList.setAdapter(localMyBaoLiaoAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs after a JSONException too, but only when obj is non-null; a null message
			// leaves the dialog showing.
			this.dialog.dismiss();
		}
	}
}
