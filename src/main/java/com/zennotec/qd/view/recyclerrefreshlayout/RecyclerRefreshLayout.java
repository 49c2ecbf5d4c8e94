/*
 * Gets the pull gesture and refresh indicator from SwipeRefreshLayout but replaces its check for
 * whether the content can scroll up. The whole visible view tree is searched, so a refresh can
 * start only when no visible descendant can still scroll toward its top.
 */
package com.zennotec.qd.view.recyclerrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新容器：内容顶部继续下拉超过阈值时调用OnRefreshListener.onRefresh并显示刷新圈，
 * setRefreshing(false)后收起。下拉手势和刷新圈由SwipeRefreshLayout完成。
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    /**
     * Any implementation is also a SwipeRefreshLayout listener, so it can be passed to
     * setOnRefreshListener as it is.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        @Override
        void onRefresh();
    }

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list may sit inside another container (for example a header layout), so every visible
     * descendant is asked, not only the direct child.
     */
    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        // Hidden or gone subtrees are skipped, so an invisible list that is still scrolled down
        // does not block the refresh.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        // Direction -1 asks whether the view can still scroll toward its top.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
