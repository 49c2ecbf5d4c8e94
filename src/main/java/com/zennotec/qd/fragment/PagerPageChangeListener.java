/*
 * Keeps the banner dots in step with the pager by reducing the selected page modulo the ad count,
 * so page 300 of 3 ads marks dot 0. Scroll and scroll-state events are ignored.
 */
package com.zennotec.qd.fragment;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final CommunityFragment fragment;

    PagerPageChangeListener(CommunityFragment communityFragment) {
        this.fragment = communityFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.selectAdIndicator(position % this.fragment.adList.size());
    }
}
