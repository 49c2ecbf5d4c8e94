/*
 * Asks the server to pin a live item to the top. It posts the item id and login token, and
 * LiveTopResponseHandler handles the reply.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zennotec.qd.entity.Live;
import com.zennotec.qd.net.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 置顶直播内容
 *
 */
class LiveTopClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final Live live;

	LiveTopClickListener(LiveActivity.LiveAdapter adapter, Live live) {
		this.adapter = adapter;
		this.live = live;
	}
	
	@Override
	public void onClick(View v) {	
		List<NameValuePair> topData = new ArrayList<NameValuePair>(); 
		topData.add(new BasicNameValuePair("lid", live.getLid()));
		SharedPreferences sp = adapter.liveActivity.getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		// A user who is not logged in sends an empty token instead of null.
		topData.add(new BasicNameValuePair("token", token == null ? "" : token));
		// The reply goes to a new LiveTopResponseHandler, which refreshes the list on success.
		HttpRequests.postFormIfConnected(adapter.liveActivity, 0, 
				new LiveTopResponseHandler(this),
				"http://live.citynews.example/api.php/broadcast/content/top", topData, null);
	}

}
