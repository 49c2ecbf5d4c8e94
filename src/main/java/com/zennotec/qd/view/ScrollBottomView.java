/*
 * A ScrollView that forwards over-scroll callbacks with a positive vertical offset to a listener.
 * It passes clampedY, which is true when the scroll stopped at the bottom edge.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollBottomView extends ScrollView {

	public interface ScrollToBottomListener{
		public void onScrollToBottom(boolean scrollToBottom);
	}

	private ScrollToBottomListener scrollListener;

	public ScrollBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// scrollY > 0 excludes the top edge, so a clamp here means the bottom. The listener is
		// called with false while the view is still scrolling short of the bottom.
		if (scrollY>0&&scrollListener!=null) {
			scrollListener.onScrollToBottom(clampedY);
		}
	}

	public void setOnScrollToBottomLintener(ScrollToBottomListener listener) {
		scrollListener = listener;
	}
	

}
