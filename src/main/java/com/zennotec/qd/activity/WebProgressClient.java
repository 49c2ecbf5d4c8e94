/*
 * Watches load progress for the news article view. The first time progress reaches 70 percent, it
 * posts ProgressHideTask to run one second later and hide the loading overlay. commentsOpen is set
 * at once, so later progress updates do not post the task again.
 */
package com.zennotec.qd.activity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class WebProgressClient extends WebChromeClient {
    final NewsWebActivity.CommentAdapter.WebViewHolder holder;

        WebProgressClient(NewsWebActivity.CommentAdapter.WebViewHolder webViewHolder) {
            this.holder = webViewHolder;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i >= 70 && !this.holder.adapter.activity.commentsOpen) {
                this.holder.adapter.activity.handler.postDelayed(new ProgressHideTask(this), 1000L);
                this.holder.adapter.activity.commentsOpen = true;
            }
            super.onProgressChanged(webView, i);
        }
    }
