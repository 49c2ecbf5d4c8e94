/*
 * Plays the live's own video after the user confirms the warning, using the URL that
 * LiveInfoHandler stored.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.zennotec.qd.view.PromptDialog;

/**
 * 提示框点击继续的响应事件
 *
 */
class LiveWatchConfirmListener implements PromptDialog.OnPromptListener {

	final LiveActivity activity;
	
	LiveWatchConfirmListener(LiveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		activity.confirmDialog.dismiss();
		Intent intent = new Intent(activity, VideoPlayActivity.class);
		// videoUrl is set only when the live is a video, so for other lives it is whatever the
		// activity already held.
		intent.setData(Uri.parse(activity.videoUrl));	
		activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}

}
