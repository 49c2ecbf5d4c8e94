package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.zennotec.qd.util.ActivityLauncher;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

class CommunityWebViewClient extends WebViewClient {
    final CommunityWebActivity activity;

    CommunityWebViewClient(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent;
        if (url.startsWith("file:///reply/")) {
            // 回复跟帖
            SharedPreferences preferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
            // An empty or missing saved username counts as logged out.
            if (TextUtils.isEmpty(preferences.getString("username", ""))) {
                intent = new Intent(activity, LoginActivity.class);
                ActivityLauncher.startActivity(activity, intent);
            } else {
                activity.maskView.setVisibility(View.VISIBLE);
                activity.commentPanel.setVisibility(View.VISIBLE);
                activity.titleText.setText("回复跟帖");
                // The rest of the URL after the prefix is URL-decoded and used both as the hint
                // and as replyTitle; for example "a%20b" becomes "回复:a b".
                activity.messageInput.setHint(new StringBuilder("回复:").append(URLDecoder.decode(url.substring("file:///reply/".length()))).toString());
                activity.replyTitle = URLDecoder.decode(url.substring("file:///reply/".length()));
            }
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // 跳转其他页面
            intent = new Intent(activity, CustomerWebActivity.class);
            ContentValues data = new ContentValues();
            data.put("url", url);
            data.put("title", "");
            data.put("img", "");
            data.put("ispush", Boolean.valueOf(false));
            // The URL and the blank title, image and ispush fields travel in one ContentValues
            // extra named "data".
            intent.putExtra("data", data);
            ActivityLauncher.startActivity(activity, intent);
            return true;
        } else if (url.startsWith("file:///board/")) {
            // 选择其他圈
            Intent intent2 = new Intent(activity, CommunityContentActivity.class);
            intent2.putExtra("id", url.substring("file:///board/".length(), url.lastIndexOf("/")));
            intent2.putExtra("luntan", URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1)));
            ActivityLauncher.startActivity(activity, intent2);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
