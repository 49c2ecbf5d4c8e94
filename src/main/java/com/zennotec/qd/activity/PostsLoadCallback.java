/*
 * Turns a JSON page of replies into HTML and hands it to the main thread to be appended to the
 * topic page. Each entry in result.posts fills a copy of postTemplate, with an optional
 * commentTemplate block in {{reply}}. The filled copies are joined in order. A non-empty batch
 * goes to AppendHtmlRunnable, which also advances the page; an empty one goes to
 * AppendEmptyRunnable.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostsLoadCallback implements Handler.Callback {
    PostsLoadCallback(CommunityWebActivity.JsBridge host) {
        this.bridge = host;
    }

    final CommunityWebActivity.JsBridge bridge;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                JSONArray postsArray = json.getJSONObject("result").getJSONArray("posts");
                if (postsArray.length() != 0) {
                    String result = "";
                    for (int i = 0; i < postsArray.length(); ++i) {
                        JSONObject obj = postsArray.optJSONObject(i);
                        String item;
                        String commentName = obj.optString("name");
                        // The reply block is dropped when the name is empty or is only the reply
                        // label, followed by either a full-width or an ASCII colon.
                        if (!TextUtils.isEmpty(commentName) && !TextUtils.equals(commentName, "回复：") && !TextUtils.equals(commentName, "回复:")) {
                            item = this.bridge.activity.postTemplate.replace("{{reply}}", this.bridge.activity.commentTemplate.replace("{{comment.name}}", TextUtils.htmlEncode(commentName)));
                        } else {
                            item = this.bridge.activity.postTemplate.replace("{{reply}}", "");
                        }
                        // Text fields are HTML-encoded before insertion, and floor gets the 楼
                        // suffix, so a floor of "3" becomes "3楼".
                        result = result + item.replace("{{face}}", TextUtils.htmlEncode(obj.optString("face")))
                                .replace("{{author}}", TextUtils.htmlEncode(obj.optString("author")))
                                .replace("{{gradename}}", TextUtils.htmlEncode(obj.optString("gradename")))
                                .replace("{{floor}}", TextUtils.htmlEncode(obj.optString("floor")) + "楼")
                                .replace("{{description}}", obj.optString("description"))
                                .replace("{{create_dt}}", TextUtils.htmlEncode(obj.optString("create_dt")))
                                .replace("{{author}}", TextUtils.htmlEncode(obj.optString("author")));
                    }
                    // Posting to mainHandler keeps every WebView call on that handler's thread.
                    this.bridge.activity.mainHandler.post(new AppendHtmlRunnable(PostsLoadCallback.this, result));
                } else {
                    this.bridge.activity.mainHandler.post(new AppendEmptyRunnable(PostsLoadCallback.this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this.bridge.activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        // Returning false lets the Handler go on to run its own handleMessage as well.
        return false;
    }
}
