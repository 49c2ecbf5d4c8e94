/*
 * Tap listener for AtlasActivity's image pager: every tap, wherever it lands, toggles the
 * activity's chrome through the adapter's activity reference, and the tap coordinates are ignored.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.view.photoview.PhotoViewAttacher;

class AtlasPhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
    final AtlasActivity.ImagePagerAdapter outer;

    AtlasPhotoTapListener(final AtlasActivity.ImagePagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onViewTap(final View view, final float x, final float y) {
        this.outer.activity.toggleChrome();
    }
}
