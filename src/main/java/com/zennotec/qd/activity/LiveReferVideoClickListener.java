/*
 * Plays the video of a quoted parent comment. It starts playback at once on Wi-Fi, and otherwise
 * asks first through the shared confirm dialog.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.entity.LiveRefer;

/**
 * 播放父评论视频事件响应
 *
 */
class LiveReferVideoClickListener implements View.OnClickListener {

	final LiveActivity.LiveAdapter adapter;
	private final LiveRefer refer;

	LiveReferVideoClickListener(LiveActivity.LiveAdapter adapter, LiveRefer refer) {
		this.adapter = adapter;
		this.refer = refer;
	}
	
	@Override
	public void onClick(View v) {
		// The Wi-Fi flag is read at click time from the application-wide static field.
		if (QDApplication.isWifiConnected) {
			Intent intent = new Intent(adapter.liveActivity,
					VideoPlayActivity.class);
			intent.setData(Uri.parse(refer.getVideo()));
			adapter.liveActivity.startActivity(intent);
		} else {
			// This dialog can be cancelled, unlike the exit dialog. Its listener is replaced on
			// each show, so only the latest refer's video is played on confirm.
			adapter.liveActivity.confirmDialog.setCancelable(true);
			adapter.liveActivity.confirmDialog.showPrompt("",
					"当前非WIFI网络，是否继续观看？", "",
					"继续", "取消");
			adapter.liveActivity.confirmDialog.setListener(new LiveReferVideoConfirmListener(this, refer));
			adapter.liveActivity.confirmDialog.show();
		}
	}

}
