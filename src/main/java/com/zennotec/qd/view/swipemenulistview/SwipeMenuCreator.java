package com.zennotec.qd.view.swipemenulistview;

/**
 * Fills the swipe menu of a row; called once for every row view the list creates.
 */
public interface SwipeMenuCreator {

	void onCreateMenu(SwipeMenu menu);
}
