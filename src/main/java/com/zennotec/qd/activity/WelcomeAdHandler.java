/*
 * Refreshes the cached welcome ads from a JSON array. A non-empty list replaces every row in
 * welcome_ad, then each ad image not yet on disk is requested from ImageLoader. A null payload, an
 * empty list or a JSON parse failure leaves the table untouched.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.JsonParser;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

class WelcomeAdHandler extends Handler {
	
	private final MainActivity activity;
	
	WelcomeAdHandler(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Object obj = msg.obj;
		
		try
		{
			if(obj != null)
			{
				String jsonString = (String)msg.obj;
				JSONArray array = new JSONArray(jsonString);
				JsonParser jp = new JsonParser();
				List<ContentValues> results = jp.parseContentValuesList(array);
				
				if((results != null) && (results.size() != 0))
				{
					activity.database.deleteWhere("welcome_ad", null, null);
					activity.database.insertAll("welcome_ad", results);
					
					for(ContentValues values : results)
					{
						// The file name is url.hashCode() plus ".jpg" in APP_DATA_DIR, the same
						// file that AdShowRunnable and MainHandler open.
						File img = new File(AppConfig.APP_DATA_DIR + values.getAsString("url").hashCode() + ".jpg");
						
						if(!img.exists())
						{
							ImageLoader.getInstance().loadImage(values.getAsString("url"), new ImageSaveListener(this));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
