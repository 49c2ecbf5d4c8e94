/*
 * Drives login on LoginActivity's handler in three steps: message 0 carries the server reply and
 * cookies, message 1 finishes a successful login, and message 2 reports failure. Case 0 saves the
 * profile and re-sends 1 or 2 to this same handler, so the closing UI work always goes through one
 * of those two cases.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

class LoginHandler extends Handler {
	
	private final LoginActivity activity;
	
	LoginHandler(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 0:
			if(msg.obj != null)
			{
				Bundle b = msg.getData();
				// Cookies from the data bundle are saved before the JSON is parsed, so they are
				// kept even when the login then fails.
				activity.saveCookies(b);
				
				try
				{
					JSONObject json = new JSONObject((String)msg.obj);
					String result = json.getString("result");
					
					if(result.equals("success"))
					{
						Context ctx = activity.getApplicationContext();
						SharedPreferences sp = ctx.getSharedPreferences("login", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// The "login" preferences are cleared first so no field from an earlier
						// account survives; a missing key throws before commit and routes to
						// message 2.
						editor.clear();
						
						editor.putString("uid", json.getString("uid"));
						editor.putString("face", json.getString("face"));						
						editor.putString("point", json.getString("point"));
						editor.putString("token", json.getString("token"));
						editor.putInt("money", json.getInt("money"));
						editor.putString("username", json.getString("username"));
						// The reply's "password" value is stored under "psw".
						editor.putString("psw", json.getString("password"));					
						editor.putString("type", json.getString("type"));
					
						editor.commit();					
						activity.loginHandler.obtainMessage(1, json.getString("face")).sendToTarget();
					}
					else
					{
						activity.loginHandler.sendEmptyMessage(2);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					activity.loginHandler.sendEmptyMessage(2);
				}
			}
			else
			{
				activity.loginHandler.sendEmptyMessage(2);
			}
			
			break;		
		case 1:
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			
			Intent intent = new Intent("com.zennotec.qd.login_success");
			intent.putExtra("face", (String)msg.obj);
			activity.sendBroadcast(intent);
			activity.navigateBack();		
			break;
		case 2:
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			
			Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();			
			break;
		}
	}
}
