/*
 * Marks the "jdpd" navigation row visible or hidden from a JSON reply. A non-empty name sets
 * isshow 1 on the row with that name; an empty or missing name sets isshow -1 on the row with an
 * empty name.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class NavigationCallback implements Handler.Callback {
	
	final MainActivity activity;
	
	NavigationCallback(MainActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean handleMessage(Message msg)
	{
		if (msg.obj != null)
		{
			JsonParser jp = new JsonParser();
			
			try
			{
				ContentValues values = jp.parseContentValues(new JSONObject(msg.obj.toString()));
				
				if (TextUtils.isEmpty(values.getAsString("name")))
				{
					activity.database.updateRow("navigation", "isshow", "-1", "name", "", "tableType", "jdpd");
				}
				else
				{
					activity.database.updateRow("navigation", "isshow", "1", "name", values.getAsString("name"), "tableType", "jdpd");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// Returning false lets the Handler's own handleMessage still run after this callback.
		return false;
	}
}
