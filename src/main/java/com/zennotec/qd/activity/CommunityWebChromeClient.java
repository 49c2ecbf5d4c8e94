/*
 * Once page loading reaches 70, posts a HideLoadingTask to run 500 ms later.
 */
package com.zennotec.qd.activity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class CommunityWebChromeClient extends WebChromeClient {
    final CommunityWebActivity activity;

    CommunityWebChromeClient(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Setting loadPending means the task is posted only once while the flag stays true.
        if (newProgress >= 70 && !activity.loadPending) {
            activity.mainHandler.postDelayed(new HideLoadingTask(this), 500L);
            activity.loadPending = true;
        }
        super.onProgressChanged(view, newProgress);
    }
}
