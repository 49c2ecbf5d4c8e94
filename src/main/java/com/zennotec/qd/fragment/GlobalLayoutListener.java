/*
 * Sets a BaseListFragment's ScrollDownLayout offsets from the search bar height after a layout
 * pass, then unregisters itself so it runs only once. The height comes from
 * QDApplication.searchBarHeight when that is non-zero, otherwise from the measured bar.
 */
package com.zennotec.qd.fragment;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.util.AppConfig;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseListFragment fragment;

    GlobalLayoutListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        //设置Sticky的偏移量，精确地达到把searchbar停留在顶部的效果
        fragment.scrollDownLayout.setMinOffset(0);
        // Only the NEWS_LIST_BD_URL column gets the bar height as its max offset; other columns
        // get 1.
        if (TextUtils.equals(fragment.columnId, AppConfig.NEWS_LIST_BD_URL))
            fragment.scrollDownLayout.setMaxOffset(QDApplication.searchBarHeight == 0 ? fragment.searchLayout.getHeight() : QDApplication.searchBarHeight);
        else
            fragment.scrollDownLayout.setMaxOffset(1);
        fragment.scrollDownLayout.setExitOffset(QDApplication.searchBarHeight == 0 ? fragment.searchLayout.getHeight() : QDApplication.searchBarHeight);
        //滑动离开Y点
        fragment.scrollDownLayout.scrollToExit();
        //刷新高度
        QDApplication.searchBarHeight = fragment.searchLayout.getHeight() == 0 ? QDApplication.searchBarHeight : fragment.searchLayout.getHeight();
        fragment.searchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
