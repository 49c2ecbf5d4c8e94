/*
 * Receives push-service callbacks. Bind and unbind send app-wide broadcasts that mark the push
 * service as opened or closed, and the tag and message callbacks only hand their text to S.i. A
 * tapped notification opens a screen chosen from its JSON custom data.
 */
package com.zennotec.qd.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zennotec.qd.CustomerWebBrowserActivity;
import com.zennotec.qd.MainActivity;
import com.zennotec.qd.PushNewsContentActivity;
import com.zennotec.qd.ZhuanTiActivity;
import com.zennotec.qd.util.S;

import java.util.List;

import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {


	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userid, String channelId, String requestId) {
		
		S.i(errorCode+"-appid:"+appid+"-userid:"+userid+"-channelId:"+channelId+"-requestId:"+requestId);
		context.sendBroadcast(new Intent("com.zennotec.qd.push_service_opened"));
	}

	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		S.i(arg4);
	}

	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2,
			String arg3) {
		S.i(arg3);
	}

	@Override
	public void onMessage(Context arg0, String message, String customContentString) {
		
		S.i(message+"-"+customContentString);
	}

	@Override
	public void onNotificationArrived(Context arg0, String arg1, String arg2,
			String arg3) {
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String data) {
		S.i("点击推送！"+title+"--"+description+"--"+data);
		// data is the notification's custom content string, which openAct reads as JSON.
		openAct(context,data);
		
		
	}

	/**
	 * 根据推送的自定义内容打开对应页面，解析失败时打开主页面
	 */
	private void openAct(Context context,String data){
		S.i(data);
		// With null data nothing is opened.
		if (data != null) {
			Intent intent = null;
		try {
			JSONObject json = new JSONObject(data);
			S.i(json.toString());
			
			// The three checks are independent and each one overwrites intent, so when several
			// keys are present the last wins: url over spe over news. Each key holds a nested JSON
			// string whose lid field gives the id.
			if (json.has("news")) {
				S.i(json.getString("news"));
				intent = new Intent(context, PushNewsContentActivity.class);
				JSONObject news= new JSONObject(json.getString("news"));
				String news_id = news.getString("lid");
				ContentValues value=new ContentValues();
				value.put("id", news_id);
				value.put("cnm", "0");
				intent.putExtra("data", value);
			}
			if(json.has("spe")){
				S.i("");
				intent = new Intent(context, ZhuanTiActivity.class);
				JSONObject spe = new JSONObject(json.getString("spe"));
				String spe_id = spe.getString("lid");
				intent.putExtra("id", spe_id);
				intent.putExtra("ispush", true);
				
			}
			
			if(json.has("url")){
				// Opens the in-app browser on an article address built from lid, with an empty
				// image and the push flag set.
				intent = new Intent(context, CustomerWebBrowserActivity.class);
				JSONObject spe = new JSONObject(json.getString("url"));
				String spe_id = spe.getString("lid");
				ContentValues value=new ContentValues();
				value.put("url", "http://app.portal.example/plus/arcurl.php?aid="+spe_id);
				value.put("img", "");
				value.put("ispush", true);
				intent.putExtra("data", value);
				
			}
			
			// NEW_TASK is needed because startActivity is called from a receiver's Context, not
			// from an Activity. If none of the three keys matched, intent is still null here, so
			// the call throws and the catch opens MainActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			S.i("");
			// Bad JSON, a missing lid or no matching key all end here, so such a tap opens the
			// main screen.
			intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}
		
	}
	}
	@Override
	public void onSetTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		S.i(arg4);
	}

	@Override
	public void onUnbind(Context arg0, int arg1, String arg2) {
		S.i(arg2);
		arg0.sendBroadcast(new Intent("com.zennotec.qd.push_service_closed"));
	}

}
