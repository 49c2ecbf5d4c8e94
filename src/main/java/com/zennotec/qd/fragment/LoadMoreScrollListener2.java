/*
 * Triggers paging for CommentListFragment. onScroll stores the visible range in the fragment's
 * fields, and each scroll state change calls loadMore when the last item is in view.
 */
package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {
    final CommentListFragment owner;

    LoadMoreScrollListener2(CommentListFragment listfragment) {
        super();
        owner = listfragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 rows, a first visible item of 14 and 6 visible items, the sum is 20, so
        // loadMore runs. Footers count toward the total, and loadMore returns early while one is
        // attached.
        if (owner.firstVisible + owner.visibleCount == owner.totalCount) {
            owner.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        owner.firstVisible = firstVisibleItem;
        owner.visibleCount = visibleItemCount;
        owner.totalCount = totalItemCount;
    }
}
