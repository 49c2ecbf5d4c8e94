/*
 * Handles the picture popup: ll_two opens the camera, ll_three opens the gallery and ll_four only
 * closes. Each of these dismisses the popup and hides barcodeImage, while any other id is ignored.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.R;

class PopupClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	PopupClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_two:
			activity.openCamera();
			activity.picturePopup.dismiss();
			activity.barcodeImage.setVisibility(View.GONE);
			break;
		
		case R.id.ll_three:
			activity.openGallery();
			activity.picturePopup.dismiss();
			activity.barcodeImage.setVisibility(View.GONE);
			break;
		case R.id.ll_four:
			activity.picturePopup.dismiss();
			activity.barcodeImage.setVisibility(View.GONE);
			break;
		}
	}
}
