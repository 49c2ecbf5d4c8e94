/*
 * Pages through photos with ViewPager's own paging. Both the intercept path and the touch path
 * turn an IllegalArgumentException from the superclass into a false return.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图集用的ViewPager。页面里的缩放图片在多指手势时可能让ViewPager抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，当作未处理。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // With false, the pager does not take over this event, and the child view keeps
            // receiving the gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as not consumed, as if the pager had ignored it.
            return false;
        }
    }
}
