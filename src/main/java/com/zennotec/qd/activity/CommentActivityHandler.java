/*
 * Handles results of comment requests on the main thread and updates CommentActivity. Message 0
 * carries the JSON reply to a posted comment. On success it may credit money and submit a mission,
 * then resets the reply state and reloads the list. A "login" result offers the login screen, and
 * any other result shows the server's error. Messages 1 and 2 pass refresh and load-more results
 * to the activity. After every message isFirstLoad becomes true again, which lets
 * CommentScrollListener ask for another page.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.util.MissionManager;

import org.json.JSONObject;

class CommentActivityHandler extends Handler {
    final CommentActivity activity;

    CommentActivityHandler(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The dialog is dismissed before parsing, so it closes on every outcome, including
                // parse failures.
                activity.loadingDialog.dismiss();
                // A null obj and any exception end in the same "发送失败" toast. Exceptions include
                // text that isn't JSON, a missing "result" or "money" key, or a wrong value type.
                if (message.obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) message.obj);
                        if (json.getString("result").equals("success")) {
                            int moneyGot = json.getInt("money");
                            // The mission is submitted only when the server reports a positive
                            // amount. Zero or a negative amount leaves the stored money alone.
                            if (moneyGot > 0) {
                                // 更新金币
                                SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
                                Editor edit = sp.edit();
                                // The returned amount replaces the saved "money" value rather than
                                // adding to it.
                                edit.putInt("money", moneyGot);
                                // commit writes synchronously, so the new value is on disk before
                                // the mission is submitted.
                                edit.commit();
                                // 任务提交
                                new MissionManager(activity).submitMission("mis_2");
                            }
                            // The reply state is reset on success so the next message starts
                            // blank, and then the list is reloaded.
                            activity.replyPrefix = null;
                            // 关闭软键盘
                            activity.hideKeyboard();
                            activity.replyBar.setVisibility(View.GONE);
                            activity.replyIcon.setVisibility(View.GONE);
                            // 清空消息框
                            activity.messageInput.setText("");
                            // 刷新列表
                            activity.loadComments();
                        } else if (json.getString("result").equals("login")) {
                            // 没登录或登录信息失效，提示重新登录
                            if (!activity.isFinishing()) {
                                // Skipped while the activity is finishing, because showing a
                                // dialog on a finishing window can throw.
                                activity.popupDialog.setCancelable(true);
                                activity.popupDialog.showPrompt("", json.getString("error"), "", "确定", "");
                                // The listener is set after showPrompt and before show. Confirming
                                // opens LoginActivity.
                                activity.popupDialog.setListener(new CommentLoginDialogListener(this));
                                activity.popupDialog.show();
                            }
                        } else {
                            if (!activity.isFinishing()) {
                                activity.popupDialog.setCancelable(true);
                                activity.popupDialog.showPrompt("", json.getString("error"), "", "确定", "");
                                // Confirming this prompt resets the reply bar and input but
                                // doesn't reload the comments.
                                activity.popupDialog.setListener(new CommentRetryDialogListener(this));
                                activity.popupDialog.show();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                activity.onRefreshResult(message);
                break;
            case 2:
                activity.onLoadMoreResult(message);
                break;
        }
        // This runs for every what value, including ones that no case handles.
        activity.isFirstLoad = true;
    }
}
