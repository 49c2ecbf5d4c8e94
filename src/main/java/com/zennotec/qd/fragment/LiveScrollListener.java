/*
 * Copies the list's scroll positions into LiveFragment's fields and asks it to load more when a
 * scroll state change finds the last row on screen.
 */
package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class LiveScrollListener implements AbsListView.OnScrollListener{
    final LiveFragment fragment;

    LiveScrollListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // First visible plus visible count equals the total only when the last row, footers
        // included, is on screen. For example, 10 + 6 == 16.
        if (fragment.firstVisibleItem + fragment.visibleItemCount == fragment.totalItemCount) {
            fragment.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.firstVisibleItem = firstVisibleItem;
        fragment.visibleItemCount = visibleItemCount;
        fragment.totalItemCount = totalItemCount;
    }
}
