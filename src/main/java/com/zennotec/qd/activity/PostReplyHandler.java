/*
 * Handles the reply to posting content in LiveActivity. It closes the loading dialog if it is
 * open. On code "OK" it hides the keyboard, clears the input, chosen media and reply target, then
 * reloads the content. Any msg from the server is shown for success and failure alike.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理发送直播/互动内容的消息响应
 *
 */
class PostReplyHandler implements Handler.Callback {

	final LiveActivity activity;

	PostReplyHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Checked first, since the dialog may already be gone.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if (TextUtils.equals(json.optString("code"), "OK")) {
					// 发送成功，收起输入框并刷新
					activity.hideKeyboard();
					// Reset happens before refreshContent, so the reload starts from an empty
					// reply state.
					activity.resetReplyState();
					activity.replyLayout.setVisibility(View.GONE);
					activity.replyPanelImage.setVisibility(View.GONE);
					activity.messageInput.setText("");
					// null clears the reply target, so the next post is not a reply.
					activity.replyToId = null;
					activity.refreshContent();
				}
				// An empty msg shows no toast.
				if (!TextUtils.isEmpty(json.optString("msg"))) {
					Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// null obj means the request itself failed.
			Toast.makeText(activity, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		// false lets the Handler run its own handleMessage as well.
		return false;
	}

}
