package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.ActivityLauncher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class WebPageClient extends WebViewClient {

    final NewsWebActivity.CommentAdapter.WebViewHolder holder;

        WebPageClient(NewsWebActivity.CommentAdapter.WebViewHolder webViewHolder) {
            this.holder = webViewHolder;
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            // Any toupiao row whose id equals articleId counts, and the check runs on every page
            // finish, not only the first.
            if (DatabaseManager.getInstance(this.holder.adapter.activity).queryByColumn("toupiao", "id", this.holder.adapter.activity.articleId).size() > 0) {
                webView.loadUrl("javascript:v(-1)");
            }
            super.onPageFinished(webView, str);
        }

        @Override
        @JavascriptInterface
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Returning true tells the web view not to load the URL itself, and each handled case
            // below does so.
            if (str.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse(str));
                this.holder.adapter.activity.startActivity(intent);
                return true;
            } else if ("post://".equals(str)) {
                return true;
            } else {
                if (str.startsWith("video:///")) {
                    if (TextUtils.isEmpty(str.substring("video:///".length()))) {
                        Toast.makeText(this.holder.adapter.activity, "请稍后重试…", Toast.LENGTH_SHORT).show();
                        return true;
                    } else if (QDApplication.isWifiConnected) {
                        Intent intent2 = new Intent(this.holder.adapter.activity, VideoPlayActivity.class);
                        intent2.setData(Uri.parse(str.substring("video:///".length())));
                        this.holder.adapter.activity.startActivity(intent2);
                        return true;
                    } else {
                        this.holder.adapter.activity.confirmDialog.setCancelable(true);
                        this.holder.adapter.activity.confirmDialog.showPrompt("", "当前非WIFI网络，是否继续观看？", "", "继续", "取消");
                        this.holder.adapter.activity.confirmDialog.setListener(new VideoPlayConfirmListener2(this, str));
                        this.holder.adapter.activity.confirmDialog.show();
                        return true;
                    }
                } else if (str.startsWith("http://") || str.startsWith("https://")) {
                    // The URL is packed into ContentValues under "data" with empty title and img,
                    // the same shape the search result link listeners use.
                    Intent intent3 = new Intent(this.holder.adapter.activity, CustomerWebActivity.class);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("url", str);
                    contentValues.put("title", "");
                    contentValues.put("img", "");
                    contentValues.put("ispush", false);
                    intent3.putExtra("data", contentValues);
                    ActivityLauncher.startActivity(this.holder.adapter.activity, intent3);
                    return true;
                } else {
                    // Any other scheme is left to the base class to decide.
                    return super.shouldOverrideUrlLoading(webView, str);
                }
            }
        }
    }
