/*
 * Handles a click on a list item. It records the video as currentVideo and pauses any playback not
 * in PLAYER_IDLE. It then opens the shared popup window at the bottom of the main layout, shows
 * the barcode icon and animates MainActivity's bottom bar.
 */
package com.zennotec.qd.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.entity.Video;

class VideoItemClickListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final Video video;
	
	VideoItemClickListener(final VideoListFragment.PlaybackHolder holder, final Video video) {
		this.fragment = holder;
		this.video = video;
	}
	
	@Override
	public void onClick(View v) {
		fragment.outer.currentVideo = video;
		if (fragment.outer.playerStatus != VideoListFragment.PlayerStatus.PLAYER_IDLE) {
			fragment.outer.videoView.pause();
			// The clicked view's tag must hold the play button; its icon is reset to play to match
			// the pause.
			ImageView play = (ImageView) v.getTag();
			play.setImageResource(R.drawable.play_btn_style);
		}
		fragment.outer.popupWindow.updateContent(new String[] { "取消" });
		// The popup gets a single "取消" entry and is placed with bottom gravity, offset 25 px up
		// from the bottom edge.
		fragment.outer.popupWindow.showAtLocation(
				(View) fragment.outer.activity.findViewById(R.id.rl_main_activity),
				Gravity.BOTTOM, 0, 25);
		
		fragment.outer.barcodeIcon.setVisibility(View.VISIBLE);
		((MainActivity) fragment.outer.activity).animateBottomBar(true);
	}
}
