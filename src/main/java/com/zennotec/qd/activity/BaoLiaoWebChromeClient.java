/*
 * Watches page-load progress and, the first time progress reaches 70, schedules HideProgressTask
 * to stop the spinner and hide the loading layout 500 ms later.
 */
package com.zennotec.qd.activity;

import android.os.Handler;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class BaoLiaoWebChromeClient extends WebChromeClient {
    final BaoLiaoWebActivity activity;

    BaoLiaoWebChromeClient(final BaoLiaoWebActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);

        // pendingFlag stops later updates, such as 85 and then 100, from posting the task again.
        if (newProgress >= 70 && !this.activity.pendingFlag) {
            // This Handler posts to the looper of the thread calling onProgressChanged.
            new Handler().postDelayed(new HideProgressTask(this), 500);
            this.activity.pendingFlag = true;
        }
    }
}
