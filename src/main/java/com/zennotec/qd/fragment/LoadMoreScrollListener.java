package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final CommunityFragment2 fragment;

    LoadMoreScrollListener(CommunityFragment2 communityFragment2) {
        this.fragment = communityFragment2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // First visible plus visible count equals the total only when the last row is on screen,
        // e.g. 10 + 5 == 15 triggers a load.
        int curProgress = fragment.pageSize + fragment.totalPages;
        if (curProgress == fragment.totalCount)
            fragment.loadMoreIfNeeded();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.pageSize = firstVisibleItem;
        fragment.totalPages = visibleItemCount;
        fragment.totalCount = totalItemCount;
    }
}
