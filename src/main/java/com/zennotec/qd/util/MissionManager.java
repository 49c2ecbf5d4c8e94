/*
 * Reports a mission state to the server and applies the reply. submitMission sends a GET through
 * HttpRequests with the stored token, and the reply reaches MissionHandler, which calls
 * handleMissionResponse. That stores the returned score and money totals and, when scores were
 * added, broadcasts refresh intents and shows the money gained as a toast.
 */
package com.zennotec.qd.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.view.ToastHelper;

import org.json.JSONObject;

public class MissionManager {

	private Context appContext;
	Handler handler = new MissionHandler(this);

	public MissionManager(Context context) {
		appContext = context.getApplicationContext();
	}

	public final void submitMission(String mission) {
		String token = PrefUtil.getToken(appContext);
		// Without a stored token nothing is sent.
		if (!TextUtils.isEmpty(token)) {
			StringBuffer uri = new StringBuffer();
			uri.append("http://app.portal.example/shoujikehuduan/interface_missionstate.php?");
			uri.append("token=");
			uri.append(token);
			uri.append("&mission=");
			uri.append(mission);
			// Only mission mis_2 carries the device parameter.
			if (TextUtils.equals(mission, "mis_2")) {
				uri.append("&device=android");
			}
			HttpRequests.get(appContext, 3, handler, uri.toString());
		}
	}

	final void handleMissionResponse(String response) {
		try {
			JSONObject JO = new JSONObject(response);
			int score = 0;
			String scoreString = JO.getString("scores");
			// The string "null" marks a missing total and is stored as 0.
			if (!scoreString.equals("null")) {
				score = Integer.parseInt(scoreString);
			}
			int money = 0;
			String moneyString = JO.getString("money");
			if (!moneyString.equals("null")) {
				money = Integer.parseInt(moneyString);
			}
			PrefUtil.setScore(appContext, score);
			PrefUtil.setMoney(appContext, money);
			int addScore = JO.getInt("addscores");
			int addMony = JO.getInt("addmoney");
			if (addScore > 0) {
				sendUpdateCornBroadcast();
				sendUpdateMissionBroadcast();
				ToastHelper toast = new ToastHelper(appContext);
				toast.showToast("+" + addMony);
			}
		} catch (Exception e) {
			// A failure after the totals are stored, such as a missing addscores key, keeps those
			// totals but skips the broadcasts and toast.
			e.printStackTrace();
		}
	}

	private void sendUpdateCornBroadcast() {
		Intent intent = new Intent("com.zennotec.qd.update_corn");
		appContext.sendBroadcast(intent);
	}

	private void sendUpdateMissionBroadcast() {
		Intent intent = new Intent("com.zennotec.qd.update_mission");
		appContext.sendBroadcast(intent);
	}

}
