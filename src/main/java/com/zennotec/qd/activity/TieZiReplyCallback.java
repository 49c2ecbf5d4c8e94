/*
 * Handles the reply response for a post. The message body is parsed as a JSON object into
 * ContentValues, and when its code is exactly OK the replyme flag in the given preferences is set
 * to false with a synchronous commit.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.zennotec.qd.util.JsonParser;

class TieZiReplyCallback implements Handler.Callback {
	private final SharedPreferences preferences;
	final TieZiActivity activity;

	TieZiReplyCallback(TieZiActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Always returns false, so the Handler also runs its own handleMessage after this
		// callback.
		boolean ret = false;
		if (msg.obj != null) {
			JsonParser jsonParser = new JsonParser();
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				ContentValues replyResult = jsonParser
						.parseContentValues(jsonObject);
				SharedPreferences.Editor editor = preferences.edit();
				// A missing code gives null, which TextUtils.equals treats as unequal, leaving the
				// flag unchanged.
				String code = replyResult.getAsString("code");
				if (TextUtils.equals(code, "OK")) {
					editor.putBoolean("replyme", false);
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
