/*
 * Tracks each gesture in dispatchTouchEvent, starting from ACTION_DOWN. The pager first blocks
 * parent interception, and once the finger passes the touch slop it releases the parent only for a
 * mostly vertical drag. The moved flag, reset on every down, decides whether ACTION_UP counts as a
 * tap. Every event is still passed to ViewPager's own handling.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 嵌在列表或外层ViewPager里的广告轮播ViewPager：横向拖动不让父容器抢走，竖向拖动交给父容器（列表滚动），
 * 单击（按下抬起之间没有移动）回调OnPageSwitchListener.onSingleTouch。
 */
public class ChildViewPager extends ViewPager {

    public interface OnPageSwitchListener {
        /** The user tapped the current page. */
        void onSingleTouch();
    }

    private OnPageSwitchListener singleTouchListener;
    /**
     * The system touch slop in pixels. Movement within it on both axes still counts as a tap.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set at most once per gesture, so later moves cannot change which view owns the drag.
     */
    private boolean moved;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnPageSwitchListener listener) {
        singleTouchListener = listener;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    // Seen here rather than in onTouchEvent so taps on clickable pages are noticed too.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                // Claims the gesture up front, so an enclosing list or pager cannot intercept
                // before the direction is known.
                disallowParentIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 16: dx 5 and dy 30 is vertical, so the parent may intercept. dx
                // 30 and dy 5 stays with the pager.
                if (!moved && (dx > touchSlop || dy > touchSlop)) {
                    moved = true;
                    if (dy > dx) {
                        // A vertical drag belongs to the surrounding list.
                        disallowParentIntercept(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls to default, so a gesture taken over by the parent never
                // fires the tap.
                if (!moved && singleTouchListener != null) {
                    singleTouchListener.onSingleTouch();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
