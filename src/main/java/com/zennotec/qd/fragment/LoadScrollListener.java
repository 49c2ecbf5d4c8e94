/*
 * End-of-list paging check for AttentionFragment. onScroll stores the first visible index, visible
 * count and total count in pictureMarginTop, pictureMarginBottom and pictureMarginSide.
 * onScrollStateChanged calls loadMore when the first two add up to the third, for example 10 + 5
 * == 15.
 */
package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class LoadScrollListener implements AbsListView.OnScrollListener {
    final AttentionFragment fragment;
    
    LoadScrollListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.pictureMarginTop + fragment.pictureMarginBottom == fragment.pictureMarginSide) {
            // 加载
            fragment.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 记录可见位置，用于判断是否滑动到底
        fragment.pictureMarginTop = firstVisibleItem;
        fragment.pictureMarginBottom = visibleItemCount;
        fragment.pictureMarginSide = totalItemCount;
    }
}
