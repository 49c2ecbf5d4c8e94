package com.zennotec.qd.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	/** @param icon drawable or mipmap resource id, 0 for none */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	@SuppressWarnings("deprecation")
	public Drawable getIcon() {
		return icon == 0 ? null : context.getResources().getDrawable(icon);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
