/*
 * On a single tap on the banner, opens the ad now shown by mapping the pager's current item onto
 * adList modulo its size, so item 301 of 3 ads opens index 1.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;

import com.zennotec.qd.view.ChildViewPager;

class PagerAutoPlayListener implements ChildViewPager.OnPageSwitchListener {
    final CommunityFragment fragment;

    PagerAutoPlayListener(CommunityFragment communityFragment) {
        this.fragment = communityFragment;
    }

    @Override
    public void onSingleTouch() {
        this.fragment.openTopicFromValues((ContentValues) this.fragment.adList.get(this.fragment.adPager.getCurrentItem() % this.fragment.adList.size()));
    }
}
