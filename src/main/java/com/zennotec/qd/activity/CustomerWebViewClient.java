package com.zennotec.qd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.zennotec.qd.QDApplication;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class CustomerWebViewClient extends WebViewClient {
    CustomerWebViewClient(CustomerWebActivity host) {
        this.activity = host;
    }

    final CustomerWebActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Returning true tells the WebView that the URL has been handled here and it should not
        // load it itself.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else if (url.startsWith("video:///")) {
            if (QDApplication.isWifiConnected) {
                Intent intent = new Intent(
                        this.activity,
                        VideoPlayActivity.class);
                intent.setData(Uri.parse(url.substring(9)));
                this.activity.startActivity(intent);
            } else {
                this.activity.loadingDialog.setCancelable(true);
                this.activity.loadingDialog.showPrompt("", "当前非WIFI网络，是否继续观看？", "",
                        "继续", "取消");
                // The listener keeps the full URL and strips the same prefix only if the user
                // confirms.
                this.activity.loadingDialog.setListener(new VideoPlayConfirmListener(CustomerWebViewClient.this, url));
                this.activity.loadingDialog.show();
            }
            return true;
        } else if (url.startsWith("http://")) {
            this.activity.webView.loadUrl(url);
            return false;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.activity.progressBar.setVisibility(0);
        this.activity.progressBar.setProgress(this.activity.progress);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.progress = 100;
        this.activity.handler.sendEmptyMessage(1);
        this.activity.progressBar.setProgress(this.activity.progress);
        Handler handler = new Handler();
        // The 500 ms delay leaves the full bar visible briefly before HideProgressRunnable hides
        // it.
        handler.postDelayed(new HideProgressRunnable(CustomerWebViewClient.this), 500L);
    }
}
