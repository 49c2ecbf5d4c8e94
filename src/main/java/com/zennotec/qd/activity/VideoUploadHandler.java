/*
 * Main-thread handler for video uploads in LiveActivity. what=0 carries the JSON result and what=1
 * carries a progress value. On code "OK" it stores the thumbnail and video URLs, shows the loading
 * dialog and sends the reply.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理直播视频上传的消息响应，上传成功后发送内容
 *
 */
class VideoUploadHandler extends Handler {

	final LiveActivity activity;

	VideoUploadHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The upload dialog closes for success and failure alike.
			activity.uploadDialog.dismiss();
			if (msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					if (TextUtils.equals(json.optString("code"), "OK")) {
						// 视频缩略图与视频地址
						activity.uploadedImageUrl = json.optString("pic");
						activity.uploadedVideoUrl = json.optString("video");
						activity.loadingDialog.setMessage("正在发送，请稍候…");
						activity.loadingDialog.show();
						activity.postReply();
						// Returns here so the failure toast below is skipped.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached when obj is null, the JSON is bad or the code is not "OK".
			Toast.makeText(activity, "视频上传失败", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// obj must be an Integer percentage; anything else makes this cast throw.
			activity.uploadDialog.updateProgress(1, ((Integer) msg.obj).intValue());
			break;
		}
	}

}
