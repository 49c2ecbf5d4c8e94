/*
 * Opens SearchNewsActivity through ActivityLauncher when a BaseListFragment's search bar is
 * tapped, using the fragment's current activity as the context.
 */
package com.zennotec.qd.fragment;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.activity.SearchNewsActivity;
import com.zennotec.qd.util.ActivityLauncher;

class SearchClickListener implements View.OnClickListener {
    final BaseListFragment fragment;

    SearchClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent searchIntent = new Intent(fragment.getActivity(), SearchNewsActivity.class);
        ActivityLauncher.startActivity(fragment.getActivity(), searchIntent);
    }
}
