/*
 * Refreshes a video control bar every 200 ms. A message with what 1 carries the current-time text,
 * duration text, seek bar and play button. The handler writes the position and duration into these
 * views and, while the video is playing, also sets the progress and the pause image. The message
 * then re-sends itself.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennotec.qd.R;

class VideoProgressCallback implements Handler.Callback {
		final VideoListFragment fragment;

		VideoProgressCallback(VideoListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				int curTime = fragment.videoView.getCurrentPosition();
				int duration = fragment.videoView.getDuration();
				// The array order is fixed: current-time text, duration text, seek bar, play
				// button. A view of another type at any of these positions fails the cast.
				View[] variety = (View[]) msg.obj;
				fragment.setTimeText((TextView) variety[0], curTime);
				fragment.setTimeText((TextView) variety[1], duration);
				((SeekBar) variety[2]).setMax(duration);
				if (fragment.videoView.isPlaying()) {
					((SeekBar) variety[2]).setProgress(curTime);
					((ImageView) variety[3]).setImageResource(R.drawable.pause_btn_style);
				}
				// Each tick schedules the next with the same view array, so the loop keeps running
				// until the pending message is removed from callbackHandler.
				Message msg2 = fragment.callbackHandler.obtainMessage(1, msg.obj);
				fragment.callbackHandler.sendMessageDelayed(msg2, 200);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	}
