/*
 * Handles taps on the swipe-menu items of the favorites list; the item at index 0 deletes the
 * favorite in the tapped row.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.swipemenulistview.SwipeMenu;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuListView;

class ShouCangMenuItemClickListener implements
		SwipeMenuListView.OnMenuItemClickListener {
	final ShouCangActivity activity;

	ShouCangMenuItemClickListener(ShouCangActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Returns false for every index; any index other than 0 does nothing.
		boolean ret = false;
		switch (index) {
		case 0:
			// 删除收藏
			activity.deleteFavorite(position);
			break;
		}
		return ret;
	}
}
