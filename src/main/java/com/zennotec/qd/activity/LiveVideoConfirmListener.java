/*
 * Continues playing a live item's video after the user accepts the non-Wi-Fi warning, and cancel
 * only closes the dialog.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.zennotec.qd.entity.Live;
import com.zennotec.qd.view.PromptDialog;

/**
 * 非WiFi下使用流量播放视频时，提示框点击继续的事件响应
 *
 */
class LiveVideoConfirmListener implements PromptDialog.OnPromptListener {

	final LiveVideoClickListener clickListener;
	private final Live live;

	LiveVideoConfirmListener(LiveVideoClickListener clickListener, Live live) {
		this.clickListener = clickListener;
		this.live = live;
	}
	
	@Override
	public void onConfirm() {
		// The dialog is closed first so that it does not linger behind the player.
		clickListener.adapter.liveActivity.confirmDialog.dismiss();
		Intent intent = new Intent(clickListener.adapter.liveActivity, VideoPlayActivity.class);
		// The video string is parsed as a URI, and the player receives it as the intent data.
		intent.setData(Uri.parse(live.getVideo()));	
		clickListener.adapter.liveActivity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		clickListener.adapter.liveActivity.confirmDialog.dismiss();
	}

}
