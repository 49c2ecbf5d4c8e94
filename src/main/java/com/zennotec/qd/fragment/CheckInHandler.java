/*
 * Handles the check-in reply. It parses the JSON, stores score and money through PrefUtil, and
 * saves the running check-in count and last check-in time in the fragment's login prefs. It then
 * updates the check-in text, shows the added amount as a toast and makes the text no longer
 * clickable. A reply that fails to parse leaves the views unchanged, but the loading dialog is
 * still dismissed.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class CheckInHandler extends Handler {
		final CheckInClickListener listener;

		CheckInHandler(CheckInClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					String score = json.getString("scores");
					// A literal "null" string from the server becomes 0. For example, "null" gives
					// 0 and "12" gives 12. Any other non-numeric text throws and skips all the
					// view updates.
					int m_score = score.equals("null") ? 0 : Integer.parseInt(score);
					String money = json.getString("money");
					int m_money = money.equals("null") ? 0 : Integer.parseInt(money);
					PrefUtil.setScore(listener.fragment.activity, m_score);
					PrefUtil.setMoney(listener.fragment.activity, m_money);
					int addmoney = json.getInt("addmoney");
					// This inner try lets a reply that lacks checkin_total or checkin_lasttime
					// still reach the view updates. The text then shows whatever count was saved
					// earlier, or 0.
					try {
						int checkin_total = json.getInt("checkin_total");
						listener.fragment.loginPrefs.edit().putInt("checkin_total", checkin_total).commit();
						String checkin_lasttime = json.getString("checkin_lasttime");
						listener.fragment.loginPrefs.edit().putString("checkin_lasttime", checkin_lasttime)
								.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listener.fragment.checkInText.setText("已签到"
							+ listener.fragment.loginPrefs.getInt("checkin_total", 0) + "天");
					new ToastHelper(listener.fragment.activity).showToast("+" + addmoney);
					listener.fragment.checkInText.setClickable(false);
					listener.fragment.goldText.setText(listener.fragment.loginPrefs.getInt("money", 0) + "金币");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This sits outside the try, so a null or malformed reply still closes the dialog that
			// CheckInClickListener opened.
			listener.fragment.loadingDialog.dismiss();
		}
	}
