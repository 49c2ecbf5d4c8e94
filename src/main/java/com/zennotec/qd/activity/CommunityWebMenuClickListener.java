/*
 * Handles the photo popup's rows: one opens the camera, one opens the album, and one just closes
 * the popup. Each handled row dismisses the popup and hides the mask view; other ids are ignored.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.R;

class CommunityWebMenuClickListener implements View.OnClickListener {
    final CommunityWebActivity activity;

    CommunityWebMenuClickListener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_two:
                // The camera or album is opened before the popup is dismissed.
                activity.openCamera();
                activity.photoPopup.dismiss();
                activity.popupMask.setVisibility(8);
                break;
            case R.id.ll_three:
                activity.openAlbum();
                activity.photoPopup.dismiss();
                activity.popupMask.setVisibility(8);
                break;
            case R.id.ll_four:
                activity.photoPopup.dismiss();
                activity.popupMask.setVisibility(8);
                break;
            default:
        }
    }
}
