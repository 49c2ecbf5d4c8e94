/*
 * Feeds CommunityContentActivity's fragments list to a view pager, one page per entry. getCount
 * and getItem read the list directly. instantiateItem writes back whichever fragment the manager
 * actually attached at a position, so later reads through the list reach that instance.
 */
package com.zennotec.qd.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.zennotec.qd.fragment.CommunityFragment2;

class CommunityContentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final CommunityContentActivity activity;

    CommunityContentPagerAdapter(CommunityContentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    /** A page that the system restored is used instead of getItem's, so the list takes it in. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // The cast requires every page to be a CommunityFragment2. The position must already exist
        // in the list.
        activity.fragments.set(position, (CommunityFragment2) page);
        return page;
    }
}
