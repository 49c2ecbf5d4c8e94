/*
 * Follows list scrolling to show or hide the write button and to ask for more items at the bottom.
 * onScroll records the first visible item, the visible count and the total count in the fragment's
 * fields, and onScrollStateChanged uses them to see whether the last item is visible.
 */
package com.zennotec.qd.fragment;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final CommunityFragment fragment;

    ListScrollListener(CommunityFragment communityFragment) {
        this.fragment = communityFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more when the last item is on screen, such as first 15 plus 5 visible equalling 20
        // in total.
        if (this.fragment.spareIntOne + this.fragment.spareIntTwo == this.fragment.spareIntThree) {
            this.fragment.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moving down hides the write button and moving up shows it; no change in position leaves
        // it as it is.
        if (this.fragment.spareIntOne < firstVisibleItem) {
            this.fragment.writeButton.setVisibility(8);
        } else if (this.fragment.spareIntOne > firstVisibleItem) {
            this.fragment.writeButton.setVisibility(0);
        }
        this.fragment.spareIntOne = firstVisibleItem;
        this.fragment.spareIntTwo = visibleItemCount;
        this.fragment.spareIntThree = totalItemCount;
    }
}
