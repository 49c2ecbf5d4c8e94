/*
 * Builds the swipe menu for each favorites row, which holds a single delete item.
 */
package com.zennotec.qd.activity;

import android.graphics.drawable.ColorDrawable;

import com.zennotec.qd.R;
import com.zennotec.qd.util.AppConfig;
import com.zennotec.qd.view.swipemenulistview.SwipeMenu;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuCreator;
import com.zennotec.qd.view.swipemenulistview.SwipeMenuItem;

class ShouCangSwipeMenuCreator implements SwipeMenuCreator {
	final ShouCangActivity activity;

	ShouCangSwipeMenuCreator(ShouCangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateMenu(SwipeMenu menu) {
		// The item uses the application context, a background in the selected radio-button colour,
		// a width of 90 dp converted to pixels by AppConfig.dpToPx, and the delete icon. As the
		// only item it sits at index 0, which the menu click listener treats as delete.
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				activity.getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(activity.getResources()
				.getColor(R.color.radio_button_selected_color)));
		deleteItem.setWidth(AppConfig.dpToPx(activity, 90));
		deleteItem.setIcon(R.mipmap.ic_delete);
		menu.addMenuItem(deleteItem);
	}
}
