/*
 * Detects the end of the list for paging. onScroll stores the first visible index, visible count
 * and total count in the fragment. onScrollStateChanged calls loadMore when the first two add up
 * to the third, for example 15 + 6 == 21 with the last row, possibly a footer, on screen. The
 * check runs on every scroll state change.
 */
package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class BaoLiaoScrollListener implements AbsListView.OnScrollListener {
    final BaoLiaoListFragment fragment;
    BaoLiaoScrollListener(BaoLiaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.firstVisibleItem + fragment.visibleItemCount == fragment.totalItemCount) {
            // 加载
            fragment.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 记录可见位置，用于判断是否滑动到底
        fragment.firstVisibleItem = firstVisibleItem;
        fragment.visibleItemCount = visibleItemCount;
        fragment.totalItemCount = totalItemCount;
    }
}
