/*
 * Plays a live item's video. It starts playback at once on Wi-Fi, and otherwise shows a cancelable
 * warning whose confirm button hands off to LiveVideoConfirmListener.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.entity.Live;

/**
 * 播放直播视频事件响应
 *
 */
class LiveVideoClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final Live live;

	LiveVideoClickListener(LiveActivity.LiveAdapter adapter, Live live) {
		this.adapter = adapter;
		this.live = live;
	}
	
	@Override
	public void onClick(View v) {
		// The flag is the static, application-wide value at the moment of the click.
		if (QDApplication.isWifiConnected) {
			Intent intent = new Intent(adapter.liveActivity, VideoPlayActivity.class);
			intent.setData(Uri.parse(live.getVideo()));
			adapter.liveActivity.startActivity(intent);
		} else {
			// The shared dialog is set up in order: cancelable first, then text and buttons, then
			// this item's listener, then show.
			adapter.liveActivity.confirmDialog.setCancelable(true);
			adapter.liveActivity.confirmDialog.showPrompt("",
					"当前非WIFI网络，是否继续观看？", "",
					"继续", "取消");
			adapter.liveActivity.confirmDialog.setListener(new LiveVideoConfirmListener(this, live));
			adapter.liveActivity.confirmDialog.show();
		}
	}

}
