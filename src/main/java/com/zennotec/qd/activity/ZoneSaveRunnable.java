/*
 * Replaces the zone and club tables with freshly parsed rows. Each table is cleared only when its
 * new list is non-empty, so an empty list keeps the old rows.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;

import java.util.List;

class ZoneSaveRunnable implements Runnable {
	
	private final List<ContentValues> zones;
	private final List<ContentValues> clubs;
	final ZoneParseRunnable task;
	
	ZoneSaveRunnable(ZoneParseRunnable task, List<ContentValues> zones, List<ContentValues> clubs)
	{
		this.task = task;
		this.zones = zones;
		this.clubs = clubs;
	}
	
	public void run()
	{
		if(zones.size() > 0)
		{
			task.activity.database.deleteWhere("zone", null, null);
		}
		
		if(clubs.size() > 0)
		{
			task.activity.database.deleteWhere("club", null, null);
		}
		
		// Both inserts run even for empty lists, after any deletes.
		task.activity.database.insertAll("zone", zones);
		task.activity.database.insertAll("club", clubs);
	}
}
