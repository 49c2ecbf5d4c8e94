package com.zennotec.qd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of shown channels in NavEditPopup (R.id.dg_display_edit). Channels are moved by
 * tapping them (NavEditPopup.onItemClick); no caller uses drag-to-reorder, so this is a plain
 * GridView. MoveAnimationListener tells it from the other grids by its type.
 */
public class DragGrid extends GridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
