/*
 * Reads the server reply to a like or unlike request and shows the server's message as a toast
 * when the code is not "OK".
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理点赞或取消赞的响应事件
 *
 */
class LikeResponseHandler extends Handler {
	
	final LiveLikeClickListener clickListener;
	
	LikeResponseHandler(LiveLikeClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A null obj skips all handling. The like state and count already changed by the click
		// stay as they were set, whatever the reply.
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				String code = json.optString("code");
				if (!TextUtils.equals(code, "OK")) {
					Toast.makeText(clickListener.adapter.liveActivity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
