/*
 * Runs once after a layout pass of the atlas screen. It records the text panel's height and its
 * top and bottom screen positions, stores those bounds in application-wide statics, and then
 * unregisters itself.
 */
package com.zennotec.qd.activity;

import android.view.ViewTreeObserver;

import com.zennotec.qd.QDApplication;

class AtlasLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AtlasActivity activity;
    AtlasLayoutListener(AtlasActivity atlasActivity) {
        this.activity = atlasActivity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.textLayoutHeight = this.activity.textLayout.getHeight();
        // getLocationOnScreen puts x in index 0 and y in index 1, and only y is used here.
        int[] iArr = new int[2];
        this.activity.textLayout.getLocationOnScreen(iArr);
        QDApplication.atlasTop = iArr[1];
        // Bottom is the top plus the measured height, so a top of 200 and a height of 150 give
        // 350.
        QDApplication.atlasBottom = iArr[1] + this.activity.textLayout.getMeasuredHeight();
        this.activity.textLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
