/*
 * Parses a zone/club JSON array into flat row lists and posts a ZoneSaveRunnable to MainActivity's
 * handler to store them; any JSON error returns early and nothing is saved.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ZoneParseRunnable implements Runnable {
	
	private final String json;
	final MainActivity activity;
	
	ZoneParseRunnable(MainActivity activity, String json)
	{
		this.activity = activity;
		this.json = json;
	}

	public void run()
	{
		List<ContentValues> zones = new ArrayList<ContentValues>();
		List<ContentValues> clubs = new ArrayList<ContentValues>();
		
		try
		{
			JSONArray array = new JSONArray(json);
			
			for (int i = 0; i < array.length(); i++)
			{
				// This local json shadows the field until the end of the loop body.
				JSONObject json = array.getJSONObject(i);
				
				String zoneTitle = json.getString("zone");
				ContentValues zone = new ContentValues();
				// A zone's position is its array index; each club's position counts from 0 within
				// its own zone, and zone_title links a club to its zone.
				zone.put("position", i);
				zone.put("zone_title", zoneTitle);
				zones.add(zone);
				
				JSONArray clubArray = json.getJSONArray("club");
				
				for(int j = 0; j < clubArray.length(); j++)
				{
					JSONObject jsonObject = clubArray.getJSONObject(j);
					String clubTitle = jsonObject.getString("title");
					String clubId = jsonObject.getString("id");
					
					ContentValues club = new ContentValues();
					club.put("zone_title", zoneTitle);
					club.put("club_title", clubTitle);
					club.put("id", clubId);
					club.put("position", j);
					// Example: [{"zone":"A","club":[{"title":"x","id":"7"}]}] yields zone (0, "A")
					// and club ("A", "x", "7", 0).
					clubs.add(club);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		
		activity.handler.post(new ZoneSaveRunnable(this, zones, clubs));
	}
}
