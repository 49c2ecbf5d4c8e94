/*
 * Runs on the main thread when the live info request returns. It closes the loading dialog,
 * records the live as read in the local "read" table, and then either fills the activity's fields
 * and starts the content refresh, or shows a blocking dialog that leads out of the activity. It
 * shares state with LiveRefreshCallback through canLoadMore, which is cleared here and set back
 * there.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.view.LoadingDialog;
import com.zennotec.qd.db.DatabaseManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理加载直播信息的消息响应
 *
 */
class LiveInfoHandler extends Handler {
	
	final LiveActivity activity;
	private final LoadingDialog progressDialog;
	private final Intent intent;

	LiveInfoHandler(LiveActivity activity, LoadingDialog progressDialog, Intent intent) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.intent = intent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is closed first so that it goes away on every path, including a null reply.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (msg.obj != null) {
			DatabaseManager dbMgr = DatabaseManager.getInstance(activity);
			List<ContentValues> list = dbMgr.queryByTwoColumns("read", 
					"type", "0", "id", intent.getStringExtra("id"));
			// The read row is written at most once per id, and it is written before parsing, so it
			// is stored even when the server code is not "OK".
			if (list.size() == 0) {
				ContentValues cv = new ContentValues();
				cv.put("id", intent.getStringExtra("id"));
				cv.put("topic_id", "");
				cv.put("board_id", "");
				cv.put("type", "0");
				dbMgr.insert("read", cv);
			}
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				String code = json.optString("code");
				if (TextUtils.equals(code, "OK")) {
					// A missing "data" object throws here and falls into the catch, which shows
					// the load-failed dialog.
					JSONObject data = json.getJSONObject("data");
					activity.liveId = data.optString("broadcast_id");
					activity.liveTitle = data.optString("title");
					activity.shareUrl = data.optString("share");
					activity.liveType = data.optString("editor");
					// The video URL is taken only for video lives, and LiveWatchConfirmListener
					// later plays it.
					if (activity.isVideo) {
						activity.videoUrl = data.optString("video");
					}
					//显示封面图片
					if (TextUtils.equals(QDApplication.themeMode, "day")) {	
						//日间模式
						activity.imageLoader.displayImage(data.optString("cover"), 
								activity.infoImage, QDApplication.dayImageOptions);					
					} else {	
						//夜间模式
						activity.imageLoader.displayImage(data.optString("cover"),
								activity.infoImage, QDApplication.nightImageOptions);					
					}
					activity.replyButton.setText("我来直播");
					//加载直播内容
					activity.canLoadMore = false;
					// canLoadMore is cleared before the refresh, and LiveRefreshCallback sets it
					// back to true when its reply arrives.
					activity.refreshContent();
				} else {
					// No dialog is shown on a finishing activity. The dialog cannot be cancelled,
					// has only a confirm button, and exits through LiveExitDialogListener.
					if (!activity.isFinishing()) {
						activity.confirmDialog
										.setCancelable(false);
						activity.confirmDialog.showPrompt("",
								json.optString("msg"), "", "确定", "");
						activity.confirmDialog
								.setListener(new LiveExitDialogListener(this));
						activity.confirmDialog.show();
					}
				}
			} catch (JSONException e) {
				// A malformed reply ends in the same exit dialog, but with a fixed "load failed"
				// text.
				e.printStackTrace();
				if (!activity.isFinishing()) {
					activity.confirmDialog
									.setCancelable(false);
					activity.confirmDialog.showPrompt("",
							"加载失败", "", "确定", "");
					activity.confirmDialog
							.setListener(new LiveExitDialogListener(this));
					activity.confirmDialog.show();
				}
			}
		}
	}

}
