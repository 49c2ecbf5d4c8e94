/*
 * Main-thread handler for image uploads in LiveActivity. what=0 carries the result URL and what=1
 * carries a progress value. A good URL is added to uploadedImages, then the reply is sent.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 处理直播图片上传的消息响应，上传成功后发送内容
 *
 */
class ImageUploadHandler extends Handler {

	final LiveActivity activity;

	ImageUploadHandler(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String url = (String) msg.obj;
			if (url != null && url.startsWith("http://")) {
				activity.uploadedImages.add(url);
				// The bar is set to 100 before the dialog closes, then the loading dialog covers
				// the posting step.
				activity.uploadDialog.updateProgress(1, 100);
				activity.uploadDialog.dismiss();
				activity.loadingDialog.setMessage("正在发送，请稍候…");
				activity.loadingDialog.show();
				// The new URL is already in uploadedImages, so the reply can include it.
				activity.postReply();
			} else {
				activity.uploadDialog.dismiss();
				Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			// obj must be an Integer percentage; anything else makes this cast throw.
			activity.uploadDialog.updateProgress(1, ((Integer) msg.obj).intValue());
			break;
		}
	}

}
