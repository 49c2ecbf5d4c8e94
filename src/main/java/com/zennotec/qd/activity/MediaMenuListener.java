/*
 * Handles taps in LiveActivity's add-media popup: each option starts its capture or picker, then
 * closes the popup.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.R;

/**
 * 添加媒体菜单的点击响应：拍照、相册选取、秒拍视频、上传视频、取消
 *
 */
class MediaMenuListener implements View.OnClickListener {

	final LiveActivity activity;

	MediaMenuListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_two:
			// The action starts before the popup is dismissed in each case.
			activity.startImageCapture();
			activity.mediaPopup.dismiss();
			break;
		case R.id.ll_three:
			activity.pickImage();
			activity.mediaPopup.dismiss();
			break;
		case R.id.ll_four:
			activity.startVideoCapture();
			activity.mediaPopup.dismiss();
			break;
		case R.id.ll_five:
			activity.pickVideo();
			activity.mediaPopup.dismiss();
			break;
		// ll_six only closes the popup.
		case R.id.ll_six:
			activity.mediaPopup.dismiss();
			break;
		}
	}

}
