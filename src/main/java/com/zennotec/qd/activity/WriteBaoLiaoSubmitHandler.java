/*
 * Receives the submit response for WriteBaoLiaoActivity. Both progress dialogs are closed first,
 * then the result string is parsed as JSON. A state of 1 shows a non-cancelable success prompt
 * whose confirm button finishes the activity. Any other state, a parse error or a null message
 * shows a failure toast.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import com.zennotec.qd.util.TraceLog;

class WriteBaoLiaoSubmitHandler extends Handler {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoSubmitHandler(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
			activity.uploadDialog.dismiss();
		}
		Object obj = msg.obj;
		if (obj != null) {
			String result = (String) msg.obj;
			TraceLog.logCaller(result);
			// The uploaded image URLs are cleared as soon as a non-null response arrives, whatever
			// its outcome.
			activity.uploadedUrls.clear();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when state is missing; the catch then shows the failure toast.
				String state = jsonObject.getString("state");
				if (state.equals("1")) {
					activity.confirmDialog.setCancelable(false);
					activity.confirmDialog.showPrompt("", "发送成功！", "", "确定",
							"");
					activity.confirmDialog
							.setListener(new WriteBaoLiaoSuccessDialogListener(this));
					activity.confirmDialog.show();
				} else {
					Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
