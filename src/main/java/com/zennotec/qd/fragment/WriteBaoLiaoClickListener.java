/*
 * On click, starts WriteBaoLiaoActivity through ActivityLauncher, using the list fragment's host
 * activity as the context both for the intent and for the launch.
 */
package com.zennotec.qd.fragment;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.activity.WriteBaoLiaoActivity;
import com.zennotec.qd.util.ActivityLauncher;

class WriteBaoLiaoClickListener implements View.OnClickListener {
    final BaseListFragment fragment;

    WriteBaoLiaoClickListener(BaseListFragment baseListFragment) {
        this.fragment = baseListFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), WriteBaoLiaoActivity.class);
        ActivityLauncher.startActivity(this.fragment.getActivity(), intent);
    }
}
