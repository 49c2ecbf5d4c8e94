/*
 * Stores whether there are new replies from a JSON reply, then refreshes the reply dot 200 ms
 * later through ReplyMeVisibilityRunnable, which reads the stored flag back.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zennotec.qd.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyMeCallback implements Handler.Callback {
	
	final MainActivity activity;
	
	ReplyMeCallback(MainActivity activity)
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
				SharedPreferences.Editor editor = activity.prefs.edit();
				
				// Only the exact string "0" clears the flag; any other value, including a missing
				// "new" key, sets it to true.
				if (TextUtils.equals(values.getAsString("new"), "0"))
				{
					editor.putBoolean("replyme", false);
				}
				else
				{
					editor.putBoolean("replyme", true);
				}
				
				// commit writes synchronously, so the flag is stored before the visibility task
				// reads it.
				editor.commit();
				activity.handler.postDelayed(new ReplyMeVisibilityRunnable(this), 200);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
}
