package com.zennotec.qd.view.headerandfooterrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll listener for a RecyclerView that calls onLoadNextPage while the list is scrolled down
 * with its last item (usually the loading footer) on screen. Subclasses load the next page there
 * and keep their own "already loading" flag, since every further scroll step at the bottom calls
 * it again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
		if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		int lastVisible;
		if (layoutManager instanceof LinearLayoutManager) {
			lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else if (layoutManager.getChildCount() > 0) {
			lastVisible = layoutManager.getPosition(
					layoutManager.getChildAt(layoutManager.getChildCount() - 1));
		} else {
			return;
		}
		if (lastVisible >= adapter.getItemCount() - 1) {
			onLoadNextPage(recyclerView);
		}
	}

	/**
	 * @param view the RecyclerView that reached its end
	 */
	public void onLoadNextPage(View view) {
	}
}
