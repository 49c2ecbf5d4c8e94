/*
 * Handles the three buttons of the picture popup: ll_two opens the camera, ll_three opens the
 * album and ll_four only closes. Each branch dismisses the popup and hides the mask behind it, so
 * the mask never outlives the popup. Clicks with other ids do nothing.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.R;

class WriteBaoLiaoPopupClickListener implements View.OnClickListener {
	final WriteBaoLiaoActivity activity;

	WriteBaoLiaoPopupClickListener(WriteBaoLiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_two:
			activity.openCamera();
			activity.picPopup.dismiss();
			activity.popupMask.setVisibility(View.GONE);
			break;
		case R.id.ll_three:
			activity.openAlbum();
			activity.picPopup.dismiss();
			activity.popupMask.setVisibility(View.GONE);
			break;
		case R.id.ll_four:
			activity.picPopup.dismiss();
			activity.popupMask.setVisibility(View.GONE);
			break;
		}
	}
}
