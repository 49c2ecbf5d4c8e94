/*
 * Starts playing a list item's video. On Wi-Fi it stops any current playback and switches the
 * shared videoView to the one in the clicked view's tag. It then records index as playingPosition,
 * queues a what-0 message with index and URL on eventHandler, and shows the loading overlay at
 * views[0]. Off Wi-Fi it shows a prompt, and WifiDialogCallbackImpl repeats those steps only on
 * confirm.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.entity.Video;

class VideoPlayClickListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final int index;
	private final Video video;
	private final View views[];
	
	VideoPlayClickListener(final VideoListFragment.PlaybackHolder holder, final int index,
			final Video video, final View[] views) {
		this.fragment = holder;
		this.index = index;
		this.video = video;
		this.views = views;
	}
	
	@Override
	public void onClick(View v) {
		if (QDApplication.isWifiConnected) {
			if (fragment.outer.playerStatus != VideoListFragment.PlayerStatus.PLAYER_IDLE) {
				fragment.outer.videoView.pause();
				fragment.outer.videoView.stopPlayback();
			}
			fragment.outer.playingPosition = index;
			fragment.outer.videoView = (BVideoView) v.getTag();
			// Removing a queued what-0 message first means a start request that has not been
			// handled yet is replaced by this one.
			if (fragment.outer.eventHandler.hasMessages(0)) {
				fragment.outer.eventHandler.removeMessages(0);
			}
			fragment.outer.eventHandler.obtainMessage(0, index, -1,
					video.getUrl()).sendToTarget();
			views[0].setVisibility(View.VISIBLE);
		} else {
			fragment.outer.loadingDialog.setCancelable(true);
			fragment.outer.loadingDialog.showPrompt("", "当前非WIFI网络，是否继续观看？",
					"", "继续", "取消");
			fragment.outer.loadingDialog.setListener(new WifiDialogCallbackImpl(
					this, index, v, video, views));
			fragment.outer.loadingDialog.show();
		}
	}
}
