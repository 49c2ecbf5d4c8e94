/*
 * Main-thread dispatcher for NewsWebActivity network replies, keyed by msg.what. Case 0 builds the
 * article page, 1 reads cnm and vote, 2 handles a posted comment, and 3 and 4 pass hot and new
 * comment lists to the activity. Case 0 fills articleInfo and imageList, renders them into the
 * HTML template, saves the HTML to a file and loads that file into the WebView, then requests
 * related news. Every message, whatever its what, ends by setting firstLoad to true, which
 * NewsWebScrollListener checks before loading another comment page.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.util.MissionManager;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsWebHandler extends Handler {
	final NewsWebActivity activity;

	NewsWebHandler(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
            // A null article reply does nothing except the final firstLoad reset.
            if (msg.obj != null) {
                try {
                    // title, time, from, content and image are required. If one is missing the
                    // code throws, leaves articleInfo partly filled and shows load error 0. The
                    // other keys are copied only when present.
                    JSONObject jSONObject = new JSONObject((String) msg.obj);
                    this.activity.articleInfo.put("title", jSONObject.getString("title"));
                    this.activity.articleInfo.put("time", jSONObject.getString("time"));
                    this.activity.articleInfo.put("from", jSONObject.getString("from"));
                    this.activity.articleInfo.put("content", jSONObject.getString("content"));
                    if (jSONObject.has("contex")) {
                        this.activity.articleInfo.put("contex", jSONObject.getString("contex"));
                    }
                    if (jSONObject.has("comments")) {
                        this.activity.articleInfo.put("comments", jSONObject.getString("comments"));
                    }
                    if (jSONObject.has("bottom_ad")) {
                        this.activity.articleInfo.put("bottom_ad", jSONObject.getString("bottom_ad"));
                    }
                    if (jSONObject.has("top_ad")) {
                        this.activity.articleInfo.put("top_ad", jSONObject.getString("top_ad"));
                    }
                    if (jSONObject.has("gzlitpic")) {
                        this.activity.articleInfo.put("gzlitpic", jSONObject.getString("gzlitpic"));
                    }
                    // Each image entry needs both link and video. A missing key throws after the
                    // earlier entries were already added to imageList.
                    JSONArray jsonArray = jSONObject.getJSONArray("image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("link", jsonArray.getJSONObject(i).getString("link"));
                        contentValues.put("video", jsonArray.getJSONObject(i).getString("video"));
                        this.activity.imageList.add(contentValues);
                    }
                    // Order matters here: the template is filled only once articleInfo and
                    // imageList are complete, and the file is saved before loadUrl points at its
                    // path.
                    String content = this.activity.loadTemplate();
                    this.activity.htmlContent = this.activity.fillTemplate(content, this.activity.articleInfo, this.activity.imageList);
                    this.activity.webView.loadUrl("file://" + this.activity.saveHtmlFile(this.activity.htmlContent));
                    // Related news are requested only when the whole page build succeeded.
                    this.activity.loadWonderfulNews();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.showReviewResult(0);
                }
            }
            break;
        case 1:
            // A null reply reports result 1 and breaks before the try, so the finally is skipped
            // and shareUrl is not requested.
            if (msg.obj == null) {
                this.activity.showReviewResult(1);
                break;
            }
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                String cnm = jsonObject.getString("cnm");
                if (jsonObject.has("vote")) {
                    this.activity.voteHtml = jsonObject.getString("vote");
                }
                // A cnm equal to the string 0 hides channelTitle. Any other value becomes its
                // text.
                if (TextUtils.equals(cnm, "0")) {
                    this.activity.channelTitle.setVisibility(View.GONE);
                } else {
                    this.activity.channelTitle.setText(cnm);
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            } finally {
                // Runs after both success and a parse error, so shareUrl is requested for every
                // non-null reply.
                this.activity.requestUrl(this.activity.shareUrl);
            }
        case 2:
            // Dismissed first, so the loading dialog closes on every outcome, including null and
            // unparsable replies.
            this.activity.loadingDialog.dismiss();
            if (msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    String result = jsonObject.getString("result");
                    if (result.equals("success")) {
                        int money = jsonObject.getInt("money");
                        // Only a positive money value is saved to the login preferences and
                        // triggers the mis_2 submission. For 0 or a negative value both are
                        // skipped, but the success cleanup below still runs.
                        if (money > 0) {
                            SharedPreferences.Editor edit = this.activity.getApplicationContext()
                                    .getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                            edit.putInt("money", money);
                            edit.commit();
                            new MissionManager(this.activity).submitMission("mis_2");
                        }
                        // Clears the reply state, keyboard, input box and share views. It sets
                        // scrollToTopPending before reloading the latest comments.
                        this.activity.replyPrefix = null;
                        this.activity.hideKeyboard();
                        this.activity.commentInputLayout.setVisibility(View.GONE);
                        this.activity.barcodeView.setVisibility(View.GONE);
                        this.activity.messageInput.setText("");
                        this.activity.messageInput.setHint("");
                        this.activity.scrollToTopPending = true;
                        this.activity.loadLatestComments();
                        Toast.makeText(this.activity, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("login")) {
                        // The prompt is skipped while the activity is finishing, so no dialog is
                        // shown on a closing window.
                        if (!(this.activity.isFinishing())) {
                            this.activity.confirmDialog.setCancelable(true);
                            this.activity.confirmDialog.showPrompt("", jsonObject.getString("error"), "", "确定", "");
                            // confirmDialog is one shared instance, so each prompt replaces its
                            // listener before showing. A login result gets LoginDialogListener;
                            // any other non-success result gets ErrorDialogListener.
                            this.activity.confirmDialog.setListener(new LoginDialogListener(this));
                            this.activity.confirmDialog.show();
                        }
                    } else if (!(this.activity.isFinishing())) {
                        this.activity.confirmDialog.setCancelable(true);
                        this.activity.confirmDialog.showPrompt("", jsonObject.getString("error"), "", "确定", "");
                        this.activity.confirmDialog.setListener(new ErrorDialogListener(this));
                        this.activity.confirmDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
            }
            break;
        case 3:
            this.activity.handleHotComments(msg);
            break;
        case 4:
            this.activity.handleNewComments(msg);
            break;
        default:
            break;
        }
		this.activity.firstLoad = true;
	}
}
