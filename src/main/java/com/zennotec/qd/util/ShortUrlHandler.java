/*
 * Receives the short-URL reply for one share request, keeping that share's title, content, image
 * and platform until the reply arrives. It parses the reply and forwards to the matching
 * ShareHelper share method, or shows a failure toast.
 */
package com.zennotec.qd.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShortUrlHandler extends Handler {
    final ShareHelper helper;
    private final String shareType;
    private final String title;
    private final String content;
    private final String imageUrl;

    ShortUrlHandler(ShareHelper shareHelper, String shareType, String title, String content, String imageUrl) {
        helper = shareHelper;
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs first so the loading dialog closes on every outcome, including failures and an
        // unrecognized platform.
        if (helper.progressDialog.isShowing())
            helper.progressDialog.dismiss();
        if (msg.obj != null) {
            String json = (String) msg.obj;
            try {
                // Expects msg.obj to be the JSON reply as a String; only the first entry of urls
                // is used, and an empty array throws JSONException, which is reported as a
                // failure.
                JSONArray result = new JSONObject(json).getJSONArray("urls");
                JSONObject url = result.getJSONObject(0);
                if (url.getBoolean("result")) {
                    String str = url.getString("url_short");
                    // With url_short S and content Hi, the platform receives Hi, a newline and S
                    // as text, plus S as the link; a shareType matching no case shares nothing and
                    // shows no message.
                    switch (shareType) {
                        case "SINA":
                            helper.shareSina(title, content + "\n" + str, imageUrl, str);
                            break;
                        case "QQ":
                            helper.shareQq(title, content + "\n" + str, imageUrl, str);
                            break;
                        case "WEIXIN":
                            helper.shareWeixin(title, content + "\n" + str, imageUrl, str);
                            break;
                        case "WEIXIN_CIRCLE":
                            helper.shareWeixinCircle(title, content + "\n" + str, imageUrl, str);
                            break;
                    }
                } else {
                    Toast.makeText(helper.activity, "转换短连接失败！", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(helper.activity, "转换短连接失败！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(helper.activity, "转换短连接失败！", Toast.LENGTH_LONG).show();
        }
    }
}
