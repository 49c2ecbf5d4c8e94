package com.zennotec.qd.view.scrolldownlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose last child (the content, e.g. the news list) can be slid down over the
 * children behind it (e.g. a search bar laid out at the top). The offset is the distance of the
 * content's top below its normal place.
 * <ul>
 * <li>Dragging moves the content between minOffset and maxOffset: a drag up first pushes the
 * content up (down to minOffset) before the list scrolls, a drag down while the list is at its
 * top pulls it down (up to maxOffset). On release it settles on the nearer end.</li>
 * <li>scrollToExit() slides the content to exitOffset, which may lie beyond maxOffset; a drag
 * that starts there can move it anywhere between minOffset and exitOffset, and it then settles
 * on maxOffset or back on exitOffset, whichever is nearer.</li>
 * </ul>
 * The content keeps its height while it is moved down, so its lower part is off screen until it
 * is pushed back up.
 */
public class ScrollDownLayout extends FrameLayout {

	private int minOffset;
	private int maxOffset;
	private int exitOffset;
	private int offset;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastY;
	private boolean dragging;
	/** position of the content while dragging, kept as float so slow moves add up */
	private float dragOffset;
	/** the highest offset the running drag may reach */
	private int dragLimit;
	private ValueAnimator animator;

	public ScrollDownLayout(Context context) {
		this(context, null);
	}

	public ScrollDownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMinOffset(int minOffset) {
		this.minOffset = minOffset;
	}

	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}

	public void setExitOffset(int exitOffset) {
		this.exitOffset = exitOffset;
	}

	/** Slides the content to exitOffset. */
	public void scrollToExit() {
		smoothScrollTo(exitOffset);
	}

	private View getContent() {
		int count = getChildCount();
		return count == 0 ? null : getChildAt(count - 1);
	}

	private void setOffset(int value) {
		int delta = value - offset;
		offset = value;
		View content = getContent();
		if (content != null && delta != 0) {
			content.offsetTopAndBottom(delta);
			invalidate();
		}
	}

	private void smoothScrollTo(int target) {
		stopAnimation();
		if (target == offset) {
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View content = getContent();
		if (content != null && offset != 0) {
			content.offsetTopAndBottom(offset);
		}
	}

	/** Whether a vertical drag by dy (positive = down) is one for the layout rather than the list. */
	private boolean canDrag(float dy) {
		if (dy < 0) {
			return offset > minOffset;
		}
		View content = getContent();
		return offset < maxOffset && (content == null || !content.canScrollVertically(-1));
	}

	private void startDrag(float y) {
		dragging = true;
		lastY = y;
		dragOffset = offset;
		dragLimit = Math.max(maxOffset, offset);
		stopAnimation();
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private boolean checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && canDrag(dy)) {
			startDrag(ev.getY());
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return dragging || checkDragStart(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !checkDragStart(ev)) {
				return true;
			}
			float y = ev.getY();
			dragOffset = Math.max(minOffset, Math.min(dragLimit, dragOffset + (y - lastY)));
			lastY = y;
			setOffset((int) dragOffset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				settle();
			}
			return true;
		default:
			return true;
		}
	}

	private void settle() {
		int target;
		if (offset > maxOffset) {
			target = offset - maxOffset < exitOffset - offset ? maxOffset : exitOffset;
		} else {
			target = offset - minOffset < maxOffset - offset ? minOffset : maxOffset;
		}
		smoothScrollTo(target);
	}

	/**
	 * Reports the layout as scrollable while the content can still be moved, so that a
	 * pull-to-refresh parent leaves those drags to it.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		View content = getContent();
		if (direction < 0) {
			return offset < maxOffset || (content != null && content.canScrollVertically(-1));
		}
		return offset > minOffset || (content != null && content.canScrollVertically(1));
	}
}
