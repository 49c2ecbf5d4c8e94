/*
 * Drives a sequential multi-picture upload for WriteTiezi. A message with what 0 carries the
 * server reply for one picture, and what 1 carries an Integer percentage for the picture in
 * flight. Each successful reply is stored and scrollPosition advances, then either the next cached
 * path is uploaded or, after the last one, the post is submitted. Any other reply dismisses the
 * progress dialog and ends the chain with a failure toast.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.TraceLog;

class PicUploadHandler extends Handler {
    final WriteTiezi activity;

    PicUploadHandler(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                String url = (String) message.obj;
                TraceLog.logCaller(url);
                if (url.startsWith("http://")) {
                    this.activity.uploadedPicUrls.add(url);
                    this.activity.scrollPosition = this.activity.scrollPosition + 1;
                    // scrollPosition counts finished uploads. With uploadTotal 3, the third
                    // success makes it 3 and triggers submission, while the first and second
                    // successes start uploads of cachedPicPaths[1] and cachedPicPaths[2].
                    if (this.activity.scrollPosition == this.activity.uploadTotal) {
                        // all pictures uploaded, send the post
                        this.activity.submitPost();
                        this.activity.progressDialog.updateProgress(this.activity.uploadTotal, 100);
                        return;
                    }
                    // upload the next picture
                    HttpRequests.uploadFile(0, this.activity.uploadHandler, "http://pic.portal.example/upload/upload_channel.php?picparam=originalPhoto,100000,100000&channel=qdinhand", this.activity.cachedPicPaths[this.activity.scrollPosition], null);
                    // The progress shows the 1-based number of the picture now uploading at 0
                    // percent, so it shows 2 after the first success.
                    this.activity.progressDialog.updateProgress(this.activity.scrollPosition + 1, 0);
                    return;
                }
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Percentage updates reuse the same 1-based picture number as the upload currently
                // in flight.
                this.activity.progressDialog.updateProgress(this.activity.scrollPosition + 1, ((Integer) message.obj).intValue());
                return;
            default:
                return;
        }
    }
}
