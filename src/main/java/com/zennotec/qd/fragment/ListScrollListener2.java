/*
 * Records the list's visible range in BaseListFragment fields and starts load-more when the last
 * row is visible. onScroll stores the range and onScrollStateChanged checks it.
 */
package com.zennotec.qd.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.zennotec.qd.util.AppConfig;

class ListScrollListener2 implements AbsListView.OnScrollListener {
    final BaseListFragment fragment;


    ListScrollListener2(BaseListFragment fragment) {
        this.fragment = fragment;
    }


    //滚动状态改变
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on any scroll state change, including going idle. For example, first 15 plus 5
        // visible equals 20 total, so scrollToLastItem is called.
        if (fragment.firstVisibleItem + fragment.visibleItemCount == fragment.totalItemCount) {
            //监测到滚至最后一行即调用加载更多
            fragment.scrollToLastItem();
        }
    }

    //滚动时记录可见范围
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (TextUtils.equals(fragment.columnId, AppConfig.NEWS_LIST_BL_URL)) {
            // 向下滑动隐藏爆料按钮，向上滑动显示
            if (fragment.firstVisibleItem < firstVisibleItem)
                fragment.baoliaoIcon.setVisibility(View.GONE);
            else if (fragment.firstVisibleItem > firstVisibleItem)
                fragment.baoliaoIcon.setVisibility(View.VISIBLE);
        }
        fragment.firstVisibleItem = firstVisibleItem;
        fragment.visibleItemCount = visibleItemCount;
        fragment.totalItemCount = totalItemCount;
    }
}
