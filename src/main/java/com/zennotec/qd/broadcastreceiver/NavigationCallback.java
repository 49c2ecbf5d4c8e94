/*
 * Handler callback for the navigation category response. It parses the JSON object into
 * ContentValues, then calls updateRow on the navigation table for tableType jdpd, setting isshow
 * according to whether the response carries a name.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class NavigationCallback implements Handler.Callback {
    final StartupTask startupTask;
    private final Context context;

    NavigationCallback(final StartupTask startupTask, final Context context) {
        this.startupTask = startupTask;
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            JsonParser parser = new JsonParser();
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                ContentValues cv = parser.parseContentValues(object);
                // An empty or absent name writes isshow -1 with an empty name; otherwise it writes
                // isshow 1 with the returned name. A null message object or JSON that fails to
                // parse leaves the table untouched.
                if (TextUtils.isEmpty(cv.getAsString("name"))) {
                    DatabaseManager.getInstance(context).updateRow("navigation", "isshow", "-1", "name", "", "tableType", "jdpd");
                } else {
                    DatabaseManager.getInstance(context).updateRow("navigation", "isshow", "1", "name", cv.getAsString("name"), "tableType", "jdpd");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
