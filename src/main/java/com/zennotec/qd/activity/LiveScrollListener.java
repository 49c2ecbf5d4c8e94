/*
 * Loads more comments when a scroll state change finds the last row on screen. It uses the
 * positions that onScroll stores on the activity.
 */
package com.zennotec.qd.activity;

import android.widget.AbsListView;

/**
 * 滚动评论列表时判断是否加载更多评论内容
 *
 */
class LiveScrollListener implements AbsListView.OnScrollListener {

	final LiveActivity activity;
	
	LiveScrollListener(LiveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The condition holds when the last row is visible. For example, with first 15, visible 5
		// and total 20, loadMore runs, and it can run again on each state change while this stays
		// true.
		if (activity.pageIndex + activity.pageSize == activity.totalCount) {
			activity.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// These fields are overwritten on every scroll callback, so they always hold the latest
		// window.
		activity.pageIndex = firstVisibleItem;
		activity.pageSize = visibleItemCount;
		activity.totalCount = totalItemCount;
	}

}
