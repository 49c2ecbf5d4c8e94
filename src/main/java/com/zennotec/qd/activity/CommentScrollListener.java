/*
 * Pages the comment list as the user scrolls. onScroll copies the first visible item, the visible
 * count and the total count into the activity. When the scroll state changes with the last row in
 * view, it either requests more comments or, once, adds an "已显示全部评论" footer.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.AbsListView;

class CommentScrollListener implements AbsListView.OnScrollListener {
    final CommentActivity activity;

    CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // True when the last row is on screen; for example, first visible 30 plus 10 visible
        // equals 40 total.
        if (activity.ordinal + activity.selectedIndex == activity.pageSize) {
            // 如果第一次可以加载，第一次加载20条时，评论列表是满的
            if (activity.isFirstLoad && activity.newComments != null && activity.newComments.size() > 19) {
                activity.isFirstLoad = false;
                activity.loadMoreComments();
                // The loading footer is added only if no footer exists yet. The selection then
                // moves to hot count plus new count plus 2.
                if (activity.listView.getFooterViewsCount() == 0) {
                    activity.footerProgress.startSpinning();
                    activity.footerProgress.setVisibility(View.VISIBLE);
                    activity.footerLabel.setText("正在加载...");
                    activity.listView.addFooterView(activity.footerView, null, false);
                    activity.listView.setSelection(activity.hotComments.size() + activity.newComments.size() + 2);
                }
            } else if (!activity.noMoreComments && activity.isFirstLoad) {
                // 显示已加载全部提示
                activity.footerProgress.stopSpinning();
                activity.footerProgress.setVisibility(View.GONE);
                activity.footerLabel.setText("已显示全部评论");
                activity.listView.addFooterView(activity.footerView, null, false);
                activity.noMoreComments = true;
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        activity.ordinal = firstVisibleItem;
        activity.selectedIndex = visibleItemCount;
        activity.pageSize = totalItemCount;
    }
}
