/*
 * Handles the picture-source popup in WriteTiezi. ll_two opens the camera, ll_three opens the
 * album, and ll_four only closes the popup. Each of these three dismisses the popup and hides the
 * mask, since 8 is View.GONE. Any other view id is ignored.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.R;

class WriteTieziClickListener implements View.OnClickListener {
    final WriteTiezi activity;

    WriteTieziClickListener(WriteTiezi writeTiezi) {
        this.activity = writeTiezi;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_two:
                // The popup and mask are cleared only after the launch call returns.
                this.activity.launchCamera();
                this.activity.picturePopup.dismiss();
                this.activity.maskView.setVisibility(8);
                return;
            case R.id.ll_three:
                this.activity.pickFromAlbum();
                this.activity.picturePopup.dismiss();
                this.activity.maskView.setVisibility(8);
                return;
            case R.id.ll_four:
                this.activity.picturePopup.dismiss();
                this.activity.maskView.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
