/*
 * Opens the quoted parent comment's image full screen by passing its images string as the "url"
 * extra to SingleImageActivity.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.entity.LiveRefer;

/**
 * 放大父评论图片事件响应
 *
 */
class LiveReferImageClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final LiveRefer refer;

	LiveReferImageClickListener(LiveActivity.LiveAdapter adapter, LiveRefer refer) {
		this.adapter = adapter;
		this.refer = refer;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.liveActivity, SingleImageActivity.class);
		intent.putExtra("url", refer.getImages());
		adapter.liveActivity.startActivity(intent);
		// Zero animation resources make the image screen open with no transition.
		adapter.liveActivity.overridePendingTransition(0, 0);
	}

}
