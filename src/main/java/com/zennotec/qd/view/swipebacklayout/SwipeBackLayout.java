/*
 * Lets an activity be closed by dragging its content in from an enabled screen edge.
 * attachToActivity moves the decor view's first child into this layout; until it has run, canSwipe
 * is false and every touch passes through untouched. A gesture begins on ACTION_DOWN inside an
 * edge strip (edgeAt sets trackingEdge) and becomes a drag once passedSlop holds. From then on
 * onInterceptTouchEvent claims the stream, and onTouchEvent translates the content through
 * moveContent and hands the release to settle. trackingEdge and dragging are shared by both touch
 * methods and reset on every up or cancel.
 */
package com.zennotec.qd.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * 滑动返回布局：包住Activity的内容，从打开的边缘拖动超过阈值时关闭Activity。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Bit flags, so setEdgeTrackingEnabled can combine them, e.g. EDGE_LEFT | EDGE_BOTTOM = 9
     * enables both strips.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;

    /** Fraction of the width (height for EDGE_BOTTOM) the content must be dragged to close. */
    private static final float CLOSE_THRESHOLD = 0.3f;
    private static final int ANIM_DURATION = 200;

    private Activity activity;
    private View contentView;
    private int edgeFlags = EDGE_LEFT;
    /**
     * Defaults to 20 dp converted to pixels, e.g. 40 px at density 2.0.
     */
    private int edgeSize;
    private boolean enableGesture = true;
    private final int touchSlop;

    // current gesture
    private int trackingEdge;
    private boolean dragging;
    private float downX, downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    /** Any combination of EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Width in pixels of the strip along an edge where a drag may start. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the activity's content (the decor view's child) into this layout. Called after
     * setContentView. The window background goes onto the content so that dragging it away
     * uncovers what lies behind the window.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the decor's first child is moved, taken to be the root that setContentView filled.
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // With a transparent window, the area the content uncovers shows whatever lies behind this
        // activity.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // The decor now holds this layout, which in turn holds the original content.
        decor.addView(this);
    }

    /**
     * Strips are checked left, right, bottom in that order, so in a corner where two enabled
     * strips overlap the earlier one wins; 0 means the gesture cannot drag.
     */
    private int edgeAt(float x, float y) {
        if ((edgeFlags & EDGE_LEFT) != 0 && x < edgeSize) {
            return EDGE_LEFT;
        }
        if ((edgeFlags & EDGE_RIGHT) != 0 && x > getWidth() - edgeSize) {
            return EDGE_RIGHT;
        }
        if ((edgeFlags & EDGE_BOTTOM) != 0 && y > getHeight() - edgeSize) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    /** True once the finger has moved past the touch slop away from the tracked edge. */
    private boolean passedSlop(float dx, float dy) {
        // The move must point away from the tracked edge and be mostly along that axis, e.g. left
        // edge with touchSlop 16: dx 20, dy 5 passes; dx 20, dy 25 does not.
        switch (trackingEdge) {
            case EDGE_LEFT:
                return dx > touchSlop && dx > Math.abs(dy);
            case EDGE_RIGHT:
                return -dx > touchSlop && -dx > Math.abs(dy);
            case EDGE_BOTTOM:
                return -dy > touchSlop && -dy > Math.abs(dx);
            default:
                return false;
        }
    }

    private boolean canSwipe() {
        return enableGesture && contentView != null && activity != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                trackingEdge = edgeAt(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true the children get ACTION_CANCEL and the rest of the
                // gesture goes to onTouchEvent.
                if (trackingEdge != 0 && !dragging
                        && passedSlop(ev.getX() - downX, ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackingEdge = 0;
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        // Computed before the switch, so on ACTION_DOWN they hold stale values, which that branch
        // does not read.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downX = ev.getX();
                downY = ev.getY();
                trackingEdge = edgeAt(downX, downY);
                dragging = false;
                // Claiming the touch only on an edge leaves touches elsewhere to the parent.
                return trackingEdge != 0;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Here the slop check also covers gestures no child claimed, since intercept
                    // never saw their moves.
                    dragging = passedSlop(dx, dy);
                }
                if (dragging) {
                    moveContent(dx, dy);
                }
                return trackingEdge != 0;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle(false);
                }
                trackingEdge = 0;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(true);
                }
                trackingEdge = 0;
                dragging = false;
                return true;
        }
        return trackingEdge != 0;
    }

    private void moveContent(float dx, float dy) {
        switch (trackingEdge) {
            case EDGE_LEFT:
                // Clamped so the content moves only away from its edge; dragging back past the
                // start leaves it at 0 rather than overshooting.
                contentView.setTranslationX(Math.max(0, dx));
                break;
            case EDGE_RIGHT:
                contentView.setTranslationX(Math.min(0, dx));
                break;
            case EDGE_BOTTOM:
                contentView.setTranslationY(Math.min(0, dy));
                break;
        }
    }

    /** Slides the content out and finishes the activity, or back into place. */
    private void settle(boolean cancelled) {
        float offset;
        float size;
        if (trackingEdge == EDGE_BOTTOM) {
            offset = contentView.getTranslationY();
            size = getHeight();
        } else {
            offset = contentView.getTranslationX();
            size = getWidth();
        }
        // E.g. width 1080 gives a threshold of 324 px: translation 400 closes with target 1080,
        // 300 springs back to 0; a cancelled gesture always springs back.
        boolean close = !cancelled && Math.abs(offset) > size * CLOSE_THRESHOLD;
        float target = close ? Math.signum(offset) * size : 0;
        ViewPropertyAnimator animator = contentView.animate().setDuration(ANIM_DURATION);
        if (trackingEdge == EDGE_BOTTOM) {
            animator.translationY(target);
        } else {
            animator.translationX(target);
        }
        if (close) {
            // Finishing waits for the slide-out to end, so the content leaves the screen before
            // the activity goes.
            animator.withEndAction(new FinishRunnable());
        }
    }

    private class FinishRunnable implements Runnable {
        @Override
        public void run() {
            // Skips a second finish when the activity is already finishing by other means.
            if (!activity.isFinishing()) {
                activity.finish();
                // No window exit animation is wanted, because the content has already slid off
                // screen.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
