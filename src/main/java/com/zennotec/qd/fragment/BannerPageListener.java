/*
 * Forwards a single tap on the banner pager to the fragment as the selection of one ad from its
 * list.
 */
package com.zennotec.qd.fragment;

import com.zennotec.qd.view.ChildViewPager;

class BannerPageListener implements ChildViewPager.OnPageSwitchListener {
    final AdListFragment bannerFragment;

    BannerPageListener(AdListFragment bannerFragment) {
        this.bannerFragment = bannerFragment;
    }

    @Override
    public void onSingleTouch() {
        // The modulo maps a pager index past the list end back onto the list. For example, item 7
        // with 5 ads selects ad 2.
        bannerFragment.onAdSelected(bannerFragment.adList.get(bannerFragment.adPager.getCurrentItem() % bannerFragment.adList.size()));
    }
}
