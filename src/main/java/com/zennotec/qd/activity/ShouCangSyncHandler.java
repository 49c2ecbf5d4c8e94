/*
 * Merges a server list of favorites into the local favorite table and then reloads the favorites
 * screen. The loading dialog is closed first, whatever the message holds. Each entry of the
 * response's data array is inserted only when no row already has its aid as id, so existing
 * favorites are neither overwritten nor duplicated.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zennotec.qd.view.LoadingDialog;

class ShouCangSyncHandler extends Handler {
	final ShouCangActivity activity;
	private final LoadingDialog dialog;

	ShouCangSyncHandler(ShouCangActivity activity, LoadingDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		Object obj = msg.obj;
		try {
			if (obj != null) {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					String news_id = json.optString("aid");
					if (activity.favoriteDb.queryByColumn("favorite", "id",
							news_id).isEmpty()) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("id", json.optString("aid"));
						// Server entries carry no topic or board, so these columns are stored as
						// empty strings.
						contentValues.put("topic_id", "");
						contentValues.put("board_id", "");
						contentValues.put("title", json.optString("title"));
						// Only a newstype of exactly pic keeps pic; any other value, including a
						// missing one, is stored as bd.
						String type = TextUtils
								.equals(json.optString("newstype"), "pic") ? "pic"
								: "bd";
						contentValues.put("type", type);
						activity.favoriteDb.insert("favorite", contentValues);
					}
				}
				activity.reloadFavorites();
			}
		} catch (Exception e) {
			// A failure such as a missing data array skips the reload, and rows inserted before it
			// stay in the table.
			e.printStackTrace();
		}
	}
}
