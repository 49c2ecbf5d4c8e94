/*
 * Takes a search response as a JSON array string, turns each element into a string map with
 * JsonParser, appends the non-null maps to the activity's topic list and refreshes the adapter
 * once. The loading dialog is dismissed in every case, including a null message or malformed JSON.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zennotec.qd.util.JsonParser;

class SheQuSearchResultHandler extends Handler {
	final SheQuSearchResultActivity activity;

	SheQuSearchResultHandler(SheQuSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Object obj = msg.obj;
		if (obj != null) {
			try {
				// If a parse error happens partway, topics added before it stay in the list but
				// the adapter is not notified.
				JSONArray jsonArray = new JSONArray((String) obj);
				JsonParser jsonParser = new JsonParser();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, String> topic = jsonParser.parseMap(jsonObject);
					if (topic != null) {
						activity.topicList.add(topic);
					}
				}
				activity.adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.loadingDialog.dismiss();
	}
}
