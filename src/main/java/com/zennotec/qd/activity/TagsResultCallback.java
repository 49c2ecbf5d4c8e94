/*
 * A Handler callback that parses a tags response shaped {"data":{"tags":[...]}} into the
 * application-wide tagList, one ContentValues with a "name" key per tag. It then lays those tags
 * out in the search screen's recentFlow layout.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.zennotec.qd.QDApplication;

import org.json.JSONArray;
import org.json.JSONObject;

class TagsResultCallback implements Handler.Callback {
    final SearchNewsActivity activity;

        TagsResultCallback(SearchNewsActivity searchNewsActivity) {
            this.activity = searchNewsActivity;
        }

        @Override
        public boolean handleMessage(Message message) {
            if (message.obj == null) {
                return false;
            }
            // tagList is cleared before parsing. If the response is malformed, the list stays
            // empty and fillFlowLayout is never reached.
            QDApplication.tagList.clear();
            try {
                JSONArray jSONArray = new JSONObject(message.obj.toString()).getJSONObject("data").getJSONArray("tags");
                for (int i = 0; i < jSONArray.length(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", jSONArray.optString(i));
                    QDApplication.tagList.add(contentValues);
                }
                this.activity.fillFlowLayout(QDApplication.tagList, this.activity.recentFlow);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
