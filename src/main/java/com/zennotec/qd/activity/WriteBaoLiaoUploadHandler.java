package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;

class WriteBaoLiaoUploadHandler extends Handler {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoUploadHandler(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String url = (String) msg.obj;
			if (url.startsWith("http://")) {
				activity.uploadedUrls.add(url);
				activity.sequence += 1;
				// sequence counts finished uploads. Reaching uploadTotal, for example 3 of 3,
				// submits.
				if (activity.sequence == activity.uploadTotal) {
					activity.submitTip();
					activity.uploadDialog.updateProgress(activity.uploadTotal, 100);
				} else {
					// 上传下一张图片
					String uploadUrl = "http://pic.upload-host.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand";
					// After the first success sequence is 1, so uploadPaths[1], the second image,
					// is sent next and the dialog shows image 2 at 0%.
					String path = activity.uploadPaths[activity.sequence];
					HttpRequests.uploadFile(0,
							activity.uploadHandler, uploadUrl, path, null);
					activity.uploadDialog.updateProgress(activity.sequence + 1, 0);
				}
			} else {
				activity.uploadDialog.dismiss();
				Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			// Progress is shown for image sequence + 1 because sequence counts only finished
			// uploads.
			int percent = (Integer) msg.obj;
			activity.uploadDialog.updateProgress(activity.sequence + 1, percent);
			break;
		}
	}
}
