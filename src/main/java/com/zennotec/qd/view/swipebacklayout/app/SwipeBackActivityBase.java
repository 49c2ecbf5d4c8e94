/*
 * FragmentActivity base that gives each subclass swipe-back closing: the layout exists from
 * onCreate and wraps the content in onPostCreate, after setContentView has run.
 */
package com.zennotec.qd.view.swipebacklayout.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zennotec.qd.view.swipebacklayout.SwipeBackLayout;

/**
 * 可滑动返回的Activity基类：onCreate里创建SwipeBackLayout，onPostCreate（setContentView之后）把它包到内容外面。
 */
public class SwipeBackActivityBase extends FragmentActivity {

    private SwipeBackLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so subclasses can configure it in onCreate, before any content exists.
        swipeLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeLayout.attachToActivity(this);
    }

    /**
     * Null before onCreate; subclasses configure edges and gesture through it.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeLayout;
    }
}
