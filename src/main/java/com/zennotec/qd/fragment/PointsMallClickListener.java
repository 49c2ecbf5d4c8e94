/*
 * Opens the points mall web page. A click packs a fixed url and title into the ContentValues data
 * extra that LiveFragment also sends to CustomerWebActivity, then launches it through
 * ActivityLauncher.
 */
package com.zennotec.qd.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.zennotec.qd.activity.CustomerWebActivity;
import com.zennotec.qd.util.ActivityLauncher;

class PointsMallClickListener implements View.OnClickListener {
    final MeFragment mineFragment;

    PointsMallClickListener(MeFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mineFragment.getActivity(), CustomerWebActivity.class);
        ContentValues cv = new ContentValues();
        cv.put("url", "http://app.cityportal.example/shoujikehuduan/jfscv2");
        cv.put("title", "积分商城");
        // img and ispush get the same empty and false values LiveFragment uses when it opens an
        // external link.
        cv.put("img", "");
        cv.put("ispush", false);
        intent.putExtra("data", cv);
        ActivityLauncher.startActivity(mineFragment.activity, intent);
    }
}
