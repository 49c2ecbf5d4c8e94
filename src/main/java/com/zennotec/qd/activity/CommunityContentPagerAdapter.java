package com.zennotec.qd.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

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
}
