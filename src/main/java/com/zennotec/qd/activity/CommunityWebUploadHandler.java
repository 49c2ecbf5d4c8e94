package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;

class CommunityWebUploadHandler extends Handler {
    final CommunityWebActivity activity;

    CommunityWebUploadHandler(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String url;
        switch (msg.what) {
            case 0:
                url = (String) msg.obj;
                if (url.startsWith("http://")) {
                    activity.uploadedUrls.add(url);
                    activity.uploadIndex++;
                    // With uploadTotal 3, the third success brings uploadIndex to 3, so
                    // submitReply runs instead of another upload.
                    if (activity.uploadIndex == activity.uploadTotal) {
                        // 全部上传成功，提交
                        activity.submitReply();
                        activity.progressDialog.updateProgress(activity.uploadTotal, 100);
                    } else {
                        // 开始上传下一张图片
                        HttpRequests.uploadFile(0, activity.uploadHandler, "http://pic.portal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", activity.cachePaths[activity.uploadIndex], null);
                        // The dialog numbers files from 1: after the first success uploadIndex is
                        // 1, so file 2 is shown at 0.
                        activity.progressDialog.updateProgress(activity.uploadIndex + 1, 0);
                    }
                } else {
                    activity.progressDialog.dismiss();
                    Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Progress is shown against the file currently uploading, which is uploadIndex
                // plus 1.
                activity.progressDialog.updateProgress(activity.uploadIndex + 1, ((Integer) msg.obj).intValue());
                break;
        }
    }
}
