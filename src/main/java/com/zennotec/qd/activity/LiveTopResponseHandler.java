/*
 * Handles the reply to a pin-to-top request. On success it reloads the content and shows the
 * server message, and otherwise it shows only the message.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理置顶直播内容的消息响应
 *
 */
class LiveTopResponseHandler extends Handler {

	final LiveTopClickListener clickListener;
	
	LiveTopResponseHandler(LiveTopClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				String code = json.optString("code");
				// The refresh is started before the toast, so the pinned item appears in the
				// reloaded list. A null reply or malformed JSON does nothing visible.
				if (TextUtils.equals(code, "OK")) {
					clickListener.adapter.liveActivity.refreshContent();
					Toast.makeText(clickListener.adapter.liveActivity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					// Failures show the server's text, which can be empty if the reply has no
					// "msg".
					Toast.makeText(clickListener.adapter.liveActivity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
