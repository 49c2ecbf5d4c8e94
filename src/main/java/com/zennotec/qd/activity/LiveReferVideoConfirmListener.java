/*
 * Continues playing a quoted parent comment's video after the user accepts the non-Wi-Fi warning,
 * and either button closes the dialog first.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.zennotec.qd.entity.LiveRefer;
import com.zennotec.qd.view.PromptDialog;

/**
 * 非WiFi下使用流量播放父评论视频时，提示框点击继续的事件响应
 *
 */
class LiveReferVideoConfirmListener implements PromptDialog.OnPromptListener {

	final LiveReferVideoClickListener clickListener;
	private final LiveRefer refer;

	LiveReferVideoConfirmListener(LiveReferVideoClickListener clickListener, LiveRefer refer) {
		this.clickListener = clickListener;
		this.refer = refer;
	}
	
	@Override
	public void onConfirm() {
		// The dialog is closed before the player starts, so it is not left showing when the user
		// comes back.
		clickListener.adapter.liveActivity.confirmDialog.dismiss();
		Intent intent = new Intent(clickListener.adapter.liveActivity, VideoPlayActivity.class);
		intent.setData(Uri.parse(refer.getVideo()));	
		clickListener.adapter.liveActivity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		clickListener.adapter.liveActivity.confirmDialog.dismiss();
	}

}
