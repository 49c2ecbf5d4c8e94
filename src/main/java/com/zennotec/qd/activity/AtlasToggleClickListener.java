/*
 * Click listener that toggles AtlasActivity's chrome on any click, reaching the activity through
 * the image pager adapter it belongs to.
 */
package com.zennotec.qd.activity;

import android.view.View;

class AtlasToggleClickListener implements View.OnClickListener {
    final AtlasActivity.ImagePagerAdapter outer;

    AtlasToggleClickListener(final AtlasActivity.ImagePagerAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final View arg0) {
        this.outer.activity.toggleChrome();
    }
}
