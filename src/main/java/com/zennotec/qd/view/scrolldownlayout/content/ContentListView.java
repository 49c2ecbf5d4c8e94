package com.zennotec.qd.view.scrolldownlayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that accepts several scroll listeners. The list keeps one OnScrollListener of its own
 * that passes every scroll event on to all listeners added with addOnScrollListener, in the order
 * they were added.
 */
public class ContentListView extends ListView {

	private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();

	public ContentListView(Context context) {
		this(context, null);
	}

	public ContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new ScrollDispatcher());
	}

	public void addOnScrollListener(AbsListView.OnScrollListener listener) {
		if (listener != null && !scrollListeners.contains(listener)) {
			scrollListeners.add(listener);
		}
	}

	private class ScrollDispatcher implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			for (int i = 0; i < scrollListeners.size(); i++) {
				scrollListeners.get(i).onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			for (int i = 0; i < scrollListeners.size(); i++) {
				scrollListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}
	}
}
