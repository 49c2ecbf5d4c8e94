/*
 * Reports a completed mission to the server and applies the reply. The POST result returns to
 * missionHandler, whose JSON sets the stored score and money. When points were added, it also
 * broadcasts refresh intents and shows the money gained in a toast.
 */
package com.zennotec.qd.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.view.CustomToast;

import org.json.JSONObject;

public class MissionHelper {
	private Context context;

	public MissionHelper(Context context) {
		super();
		// Keeps only the application context, so the helper holds no reference to a shorter-lived
		// Activity.
		this.context = context.getApplicationContext();
	}

	public final void sendMission(String mis) {
		String token = SPHelper.getToken(context);
		if (token != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("http://app.portal.example/shoujikehuduan/interface_missionstate.php?");
			sb.append("token=");
			sb.append(token);
			sb.append("&mission=");
			sb.append(mis);
			// Token and mission are appended without URL encoding; the reply's what will be 3.
			ServerRequest.sendPostRequest(context,
					3, missionHandler,
					sb.toString());
		}

	}

	Handler missionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj comes from a failed request and is ignored.
			if (msg.obj != null) {
				parserMissonResult((String) msg.obj);
			}

		}

		;
	};

	final private void parserMissonResult(String data) {
		try {
			JSONObject mis_json = new JSONObject(data);
			String str_scores = mis_json.getString("scores");
			// For example {"scores":"null","money":"5","addscores":2,"addmoney":1} stores score 0
			// and money 5, then shows "+1".
			int scores = str_scores.equals("null")?0:Integer.parseInt(str_scores);
			String str_money = mis_json.getString("money");
			int money = str_money.equals("null")?0:Integer.parseInt(str_money);
			SPHelper.updateScore(context, scores);
			SPHelper.updateMoney(context, money);
			int addscores=mis_json.getInt("addscores");
			int addmoney=mis_json.getInt("addmoney");
			if (addscores > 0) {
				refreshCorn();
				updateMissionCount();
				new CustomToast(context).showCustomToast("+" + addmoney);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void refreshCorn() {
		context.sendBroadcast(new Intent("com.zennotec.qd.update_corn"));
	}
	private void updateMissionCount(){
		context.sendBroadcast(new Intent("com.zennotec.qd.update_mission"));
	}

}
