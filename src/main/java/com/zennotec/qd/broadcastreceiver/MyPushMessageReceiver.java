/*
 * Handles push-service events. Binding announces that the service is open and may register the
 * logged-in user with the portal, and unbinding announces that it is closed. An arriving
 * notification schedules StartupTask, and a clicked notification opens the screen named in its
 * JSON payload. Registration and click handling share the welcome preferences with the other
 * classes here: collect gates registration until PushRegisterCallback clears it, and activeTime
 * records the day on which ActiveActivity should no longer be shown. The tag and message callbacks
 * are empty.
 */
package com.zennotec.qd.broadcastreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zennotec.qd.activity.AtlasActivity;
import com.zennotec.qd.activity.CommunityWebActivity;
import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.activity.PushNewsContentActivity;
import com.zennotec.qd.activity.ZhuanTiActivity;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.net.NetworkUtil;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userid,
			String channelId, String requestId) {
		context.sendBroadcast(new Intent("com.zennotec.qd.push_service_opened"));
		SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences preferences1 = context.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// Registration runs only while collect is true, which is its default when unset, and a
		// username is stored under login. Once the portal reports success, PushRegisterCallback
		// sets collect to false, so later binds skip the request.
		if (preferences1.getBoolean("collect", true) && !TextUtils.isEmpty(preferences.getString("username", ""))) {
			String url = "http://app.portal.example/shoujikehuduan/pushmember.php?device=android" + "&token="
					+ PrefUtil.getToken(context) + "&uid="
					+ preferences.getString("username", "") + "&user_id=" + userid + "&channel_id=" +channelId
					+ "&machinecode=" + AppConfig.getAndroidId(context);
			// The Handler wraps PushRegisterCallback, which reads the registration reply.
			HttpRequests.getSimple(0, new Handler(new PushRegisterCallback(this, preferences1)), url);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onMessage(Context context, String message, String customContent) {

	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
		Handler mHandler = new Handler();
		// StartupTask runs 8 seconds after the notification arrives, on the looper of the thread
		// that created this Handler.
		mHandler.postDelayed(new StartupTask(this, context), 8 * 1000);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		try {
			if (customContent != null) {
				// With a network connection, today's yyyyMMdd date is stored as activeTime. This
				// stops StartupTask and ActiveCheckTask from opening ActiveActivity again later
				// that day.
				if (NetworkUtil.isNetConnected(context)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
					String getTime = format.format(new Date());
					SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("welcome", Context.MODE_PRIVATE).edit();
					edit.putString("activeTime", getTime);
					edit.commit();
				}
				Intent mIntent = null;
				JSONObject object = new JSONObject(customContent);
				// The first key found among news, spe, url, imgs and club, checked in that order,
				// picks the target activity. Each value is itself a JSON string that is parsed
				// again to read its ids.
				if (object.has("news")) {
					mIntent = new Intent(context, PushNewsContentActivity.class);
					JSONObject obj = new JSONObject(object.getString("news"));
					String type = obj.getString("lid");
					ContentValues values = new ContentValues();
					values.put("id", type);
					values.put("cnm", "0");
					mIntent.putExtra("data", values);
				} else if (object.has("spe")) {
					mIntent = new Intent(context, ZhuanTiActivity.class);
					JSONObject obj = new JSONObject(object.getString("spe"));
					String id = obj.getString("lid");
					mIntent.putExtra("id", id);
					mIntent.putExtra("ispush", true);
				} else if (object.has("url")) {
					mIntent = new Intent(context, CustomerWebActivity.class);
					JSONObject obj = new JSONObject(object.getString("url"));
					String lid = obj.getString("lid");
					ContentValues values= new ContentValues();
					// For a url push, the article address is built from lid, and the web screen
					// receives it with an empty img.
					values.put("url",  "http://app.portal.example/plus/arcurl.php?aid=" + lid);
					values.put("img", "");
					values.put("ispush", true);
					mIntent.putExtra("data", values);
				} else if (object.has("imgs")) {
					mIntent = new Intent(context, AtlasActivity.class);
					JSONObject obj = new JSONObject(object.getString("imgs"));
					String id = obj.getString("lid");
					mIntent.putExtra("id", id);
					mIntent.putExtra("cnm", "0");
					mIntent.putExtra("ispush", true);
				} else if (object.has("club")) {
					mIntent = new Intent(context, CommunityWebActivity.class);
					JSONObject obj = new JSONObject(object.getString("club"));
					// A club push needs bid, tid and pushtitle, and a missing one throws
					// JSONException.
					String board_id = obj.getString("bid");
					String topic_id = obj.getString("tid");
					ContentValues values= new ContentValues();
					values.put("board_id",  board_id);
					values.put("topic_id", topic_id);
					values.put("subject", obj.getString("pushtitle"));
					values.put("ispush", true);
					mIntent.putExtra("data", values);
				}
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as malformed JSON or a missing lid, falls back to opening
			// MainActivity, so the click still leads into the app.
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		context.sendBroadcast(new Intent("com.zennotec.qd.push_service_closed"));
	}
}
