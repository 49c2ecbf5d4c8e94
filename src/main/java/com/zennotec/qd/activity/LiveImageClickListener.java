/*
 * Opens a live item's image full screen by passing the item's images string as the "url" extra to
 * SingleImageActivity.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.entity.Live;

/**
 * 放大直播图片事件响应
 *
 */
class LiveImageClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final Live live;

	LiveImageClickListener(LiveActivity.LiveAdapter adapter, Live live) {
		this.adapter = adapter;
		this.live = live;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.liveActivity, SingleImageActivity.class);
		intent.putExtra("url", live.getImages());
		adapter.liveActivity.startActivity(intent);
		// Passing zero for both animations makes the new screen appear with no transition.
		adapter.liveActivity.overridePendingTransition(0, 0);
	}

}
