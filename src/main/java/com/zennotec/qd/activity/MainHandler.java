/*
 * Runs MainActivity's welcome flow on its handler. Message 0 advances the ad slideshow every 5
 * seconds and leaves for the next screen after the last ad. Message 1 parses version JSON and may
 * offer an update dialog. Message -1 opens the ad now on screen. adIndex points one past the shown
 * ad, so case -1 reads adIndex - 1.
 */
package com.zennotec.qd.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.MissionManager;

import java.io.File;

import org.json.JSONObject;

class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			// Clearing any pending 0 first leaves exactly one auto-advance timer after this step.
			activity.handler.removeMessages(0);		
			
			// adIndex 0 means no ad has shown yet, so the first image keeps the switcher's
			// existing animation; later ones slide in.
			if(activity.adIndex >= 1)
			{
				activity.adSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_left_in));
			}
			
			// With 3 ads and adIndex 1, ads 1 and 2 show 5 seconds apart, adIndex reaches 3, and
			// the third message calls showNextScreen.
			if(activity.adIndex < activity.welcomeAds.size())
			{
				activity.adSwitcher.setImageURI(Uri.fromFile(new File(AppConfig.APP_DATA_DIR + activity.welcomeAds.get(activity.adIndex++).getAsString("url").hashCode() + ".jpg")));
				
				activity.handler.sendEmptyMessageDelayed(0, 5000);
			}
			else
			{
				activity.showNextScreen();
			}
			
			break;
		case 1:
			if(msg.obj != null)
			{
				String jsonString = (String)msg.obj;				
				
				try
				{
					JSONObject json = new JSONObject(jsonString);
					activity.contentValues = new ContentValues();
					activity.contentValues.put("vercode", json.getString("vercode"));
					activity.contentValues.put("vername", json.getString("vername"));
					activity.contentValues.put("alert", json.getString("alert"));
					activity.contentValues.put("url", json.getString("url"));
					
					// getAsInteger converts the stored "vercode" string; an unparsable value
					// yields null, and the unboxing exception lands in the catch below.
					int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					
					// isFinishing keeps the dialog from being shown on an activity that is
					// closing.
					if(activity.contentValues.getAsInteger("vercode") > versionCode && !activity.isFinishing())
					{
						activity.vibrator.vibrate(200);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("软件更新");
						builder.setMessage(activity.contentValues.getAsString("alert"));
						builder.setNegativeButton("取消", new CancelUpdateListener(this));
						builder.setPositiveButton("确定", new ConfirmUpdateListener(this));
						builder.create().show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			break;
		case -1:
			if(!activity.welcomeAds.isEmpty())
			{
				new MissionManager(activity).submitMission("mis_22");
				
				// adIndex 0 means no ad has been displayed yet, so a tap then opens nothing.
				if(activity.adIndex != 0)
				{
					ContentValues values = activity.welcomeAds.get(activity.adIndex - 1);
					ContentValues data = new ContentValues();
					
					// "zt" opens ZhuanTiActivity and "wz" opens NewsWebActivity; any other type
					// opens CustomerWebActivity only when "adurl" is non-empty. Each path uses
					// request code 3, stops the slideshow, sets adShown and posts showNextScreen
					// 150 ms later.
					if(TextUtils.equals(values.getAsString("newstype"), "zt"))
					{
						Intent intent = new Intent(activity, ZhuanTiActivity.class);
						intent.putExtra("id", values.getAsString("aid"));
						intent.putExtra("img", values.getAsString("litpic"));
						
						activity.startActivityForResult(intent, 3);
						activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						activity.handler.removeMessages(0);
						activity.adShown = true;
						
						this.postDelayed(new ZhuanTiResumeRunnable(this), 150);
					}
					else if(TextUtils.equals(values.getAsString("newstype"), "wz"))
					{						
						Intent intent = new Intent(activity, NewsWebActivity.class);
						data.put("id", values.getAsString("aid"));
						data.put("cnm", "0");
						data.put("img", values.getAsString("litpic"));
						
						intent.putExtra("data", data);
						activity.startActivityForResult(intent, 3);
						activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						activity.handler.removeMessages(0);
						activity.adShown = true;
						
						this.postDelayed(new NewsWebResumeRunnable(this), 150);
					}
					else
					{
						if(!TextUtils.isEmpty(values.getAsString("adurl")))
						{
							Intent intent = new Intent(activity, CustomerWebActivity.class);
							data.put("title", "");
							data.put("url", values.getAsString("adurl"));
							data.put("img", values.getAsString("litpic"));
							data.put("ispush", false);
							
							intent.putExtra("data", data);
							activity.startActivityForResult(intent, 3);
							activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							activity.handler.removeMessages(0);
							activity.adShown = true;
							
							this.postDelayed(new CustomerWebResumeRunnable(this), 150);
						}
					}
				}
			}
			
			break;
		}
	}
}
