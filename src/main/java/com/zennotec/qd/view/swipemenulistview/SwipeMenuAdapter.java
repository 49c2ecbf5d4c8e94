package com.zennotec.qd.view.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Base of the data adapters shown in a SwipeMenuListView. Subclasses supply the plain row views
 * (getCount/getItem/getItemId/getView); the list puts each row into a container together with its
 * menu, and hands the adapter the row's own view back when it recycles a container.
 */
public abstract class SwipeMenuAdapter extends BaseAdapter {
}
