/*
 * Answers the non-Wi-Fi prompt that VideoPlayClickListener shows. Confirm repeats that listener's
 * Wi-Fi branch with the stored index, view, video and views. Cancel only dismisses the dialog, so
 * nothing plays.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.zennotec.qd.entity.Video;
import com.zennotec.qd.view.PromptDialog;

class WifiDialogCallbackImpl implements PromptDialog.OnPromptListener {
	
	final VideoPlayClickListener outer;
	private final int index;
	private final View view;
	private final Video video;
	private final View views[];
	
	WifiDialogCallbackImpl(final VideoPlayClickListener outer,
			final int index, final View view,
			final Video video, final View views[]) {
		this.outer = outer;
		this.index = index;
		this.view = view;
		this.video = video;
		this.views = views;
	}
	
	@Override
	public void onConfirm() {
		outer.fragment.outer.loadingDialog.dismiss();
		outer.fragment.outer.playingPosition = index;
		if (outer.fragment.outer.playerStatus != VideoListFragment.PlayerStatus.PLAYER_IDLE) {
			outer.fragment.outer.videoView.pause();
			outer.fragment.outer.videoView.stopPlayback();
		}
		// view is the clicked play button, and its tag holds that item's BVideoView.
		outer.fragment.outer.videoView = (BVideoView) view.getTag();
		// Dropping a queued what-0 message keeps only this start request pending on eventHandler.
		if (outer.fragment.outer.eventHandler.hasMessages(0)) {
			outer.fragment.outer.eventHandler.removeMessages(0);
		}
		
		outer.fragment.outer.eventHandler.obtainMessage(0, index, -1,
				video.getUrl()).sendToTarget();
		views[0].setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCancel() {
		outer.fragment.outer.loadingDialog.dismiss();
	}
}
