/*
 * Handles MeFragment's HTTP replies, one case per message what. Case 0 updates coins and the count
 * of unfinished missions, case 1 stores the constellation reading and reloads it, and case 2
 * reports whether the avatar change worked. msg.obj carries the response body as a String, and
 * null means the request failed. Parsed values are saved to the fragment's preferences before the
 * views read them back. selectedIndex holds the mission count that MineReceiver later decrements.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.util.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MineHandler extends Handler {
    final MeFragment mineFragment;

    MineHandler(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String json = (String) msg.obj;
        switch (msg.what) {
            case 0:
                if (json != null) {
                    // Money is committed to loginPrefs and then read back for the label, so the
                    // label shows the saved value.
                    int money = 0;
                    try {
                        money = new JSONObject(json).getJSONObject("status").getInt("money");
                        mineFragment.loginPrefs.edit().putInt("money", money).commit();
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("missions");
                        JsonParser jsonParser = new JsonParser();
                        List<ContentValues> missions = jsonParser.parseContentValuesList(jsonArray);
                        // Reset before counting so a repeated reply recounts instead of adding to
                        // the old total. For example, missions with misstate 0, 0, 1 and misid 5,
                        // 19, 7 give 1.
                        mineFragment.selectedIndex = 0;
                        // count unfinished missions, except missions 19 and 21
                        for (int i = 0; i < missions.size(); i++) {
                            if (missions.get(i).getAsInteger("misstate") == 0 &&
                                    !TextUtils.equals(missions.get(i).getAsString("misid"), "19") &&
                                    !TextUtils.equals(missions.get(i).getAsString("misid"), "21")) {
                                mineFragment.selectedIndex++;
                            }
                        }
                        mineFragment.goldText.setText(mineFragment.loginPrefs.getInt("money", 0) + "金币");
                        // Zero shows the all-done text; any other count is shown with the
                        // unfinished-tasks text.
                        mineFragment.missionText.setText(mineFragment.selectedIndex == 0 ? "金币任务全部完成" : mineFragment.selectedIndex + "个金币任务未完成");
                    } catch (Exception e) {
                        // Any exception from parsing or a missing field lands here, leaving both
                        // labels as they were. Money may already be saved if only the missions
                        // part failed.
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // The request flag and spinner are reset before parsing, so they clear even for a
                // null or bad reply.
                mineFragment.requesting = false;
                mineFragment.requestProgress.setVisibility(View.GONE);
                mineFragment.requestProgress.stopSpinning();
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("error_code");
                        // Only error_code 0 is stored. Each commit is separate, so if a later
                        // getString throws on a missing key, the earlier keys stay saved and
                        // loadConstellation is skipped.
                        if (code == 0) {
                            mineFragment.constellationPrefs.edit().putString("date", jsonObject.getString("date")).commit();
                            mineFragment.constellationPrefs.edit().putString("name", jsonObject.getString("name")).commit();
                            mineFragment.constellationPrefs.edit().putString("all", jsonObject.getString("all")).commit();
                            mineFragment.constellationPrefs.edit().putString("summary", jsonObject.getString("summary")).commit();
                            mineFragment.loadConstellation();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (json != null) {
                    // Success is judged by the substring success anywhere in the body, without
                    // parsing JSON.
                    if (json.contains("success")) {
                        Toast.makeText(mineFragment.activity, "头像修改成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mineFragment.activity, "头像修改失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // A null reply is reported as a failure too.
                    Toast.makeText(mineFragment.activity, "头像修改失败", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }
}
