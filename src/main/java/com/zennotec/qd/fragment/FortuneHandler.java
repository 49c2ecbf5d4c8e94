/*
 * Fills TodayFortuneFragment's static views from the daily fortune reply. When error_code is 0, it
 * reveals the scroll view and writes the date, summary, star rating and the separate fortune
 * fields. A non-zero code or a JSONException leaves the views untouched, and a null reply shows
 * the no-network view. The loading dialog passed in is dismissed once handling finishes.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zennotec.qd.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class FortuneHandler extends Handler {
		private final LoadingDialog dialog;

		FortuneHandler(LoadingDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					int code = json.getInt("error_code");
					if (code == 0) {
						TodayFortuneFragment.scrollView.setVisibility(View.VISIBLE);
						// Replaces the year and month markers with slashes and removes the day
						// marker, so Y年M月D日 becomes Y/M/D.
						String date = json.getString("datetime").replace("年", "/").replace("月", "/").replace("日", "");
						TodayFortuneFragment.dateView.setText(date);
						String message = json.getString("summary");
						TodayFortuneFragment.messageView.setText(message);
						// The last character of the all field is cut off before parsing. For
						// example, 85 followed by one suffix character yields 85. What remains
						// must be an integer.
						int all = Integer.parseInt(json.getString("all").substring(0, json.getString("all").length() - 1));
						// Whole stars come from integer division by 20, and any remainder adds
						// half a star. So 85 gives 4 + 0.5 = 4.5, while 80 gives exactly 4.
						float rate = all / 20;
						rate = all % 20 == 0 ? rate : rate + 0.5f;
						TodayFortuneFragment.ratingBar.setRating(rate);
						String love = json.getString("love");
						TodayFortuneFragment.loveView.setText(love);
						String money = json.getString("money");
						TodayFortuneFragment.moneyView.setText(money);
						String work = json.getString("work");
						TodayFortuneFragment.workView.setText(work);
						String health = json.getString("health");
						TodayFortuneFragment.healthView.setText(health);
						String color = json.getString("color");
						TodayFortuneFragment.colorView.setText(color);
						String number = String.valueOf(json.getInt("number"));
						TodayFortuneFragment.numberView.setText(number);
						String qfriend = json.getString("QFriend");
						TodayFortuneFragment.friendView.setText(qfriend);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 用户没有网络
				TodayFortuneFragment.noNetView.setVisibility(View.VISIBLE);
			}
			dialog.dismiss();
		}
	}
