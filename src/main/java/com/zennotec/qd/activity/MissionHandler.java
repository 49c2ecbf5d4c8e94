/*
 * Handles the mission-list reply for MissionActivity. It stops the spinner, hides the loading
 * layout (8 is View.GONE), then fills missionDone and missionNumbers from the missions array.
 * Finally it sets the adapter and the done-count label.
 */
package com.zennotec.qd.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MissionHandler extends Handler {
	final MissionActivity activity;

	MissionHandler(MissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.loadingWheel.stopSpinning();
		this.activity.loadingLayout.setVisibility(8);
		Object obj = msg.obj;
		// With a null reply only the loading UI is hidden: no adapter is set and the count text is
		// unchanged.
		if (obj != null) {
			try {
				JSONObject json = new JSONObject(obj
						.toString());
				JSONArray missions = json
						.getJSONArray("missions");
				// i counts finished missions, j indexes the listed ones
				int i = 0;
				int j = 0;
				for (int index = 0; index < missions.length(); index++) {
					JSONObject mission = missions
							.getJSONObject(index);
					String str1 = mission.optString("mission");
					// mis_5 and mis_10 are skipped without advancing j, so the listed arrays stay
					// dense. For example, mis_1, mis_5, mis_2 fill indices 0 and 1.
					if ((!TextUtils.equals(str1, "mis_5"))
							&& (!TextUtils.equals(str1, "mis_10"))) {
						int k = mission.optInt("misstate");
						if (k == 1) {
							this.activity.missionDone[j] = true;
							++i;
						}
						String str2 = mission
								.optString("mismoney");
						this.activity.missionNumbers.add(str2);
						++j;
					}
				}
				this.activity.missionList.setAdapter(this.activity.adapter);
				// The denominator is the constant 7, whatever number of missions arrived.
				String str3 = "每日任务 " + i + "/7";
				this.activity.numberText.setText(str3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
