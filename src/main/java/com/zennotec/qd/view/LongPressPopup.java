/*
 * A wrap-content popup that shows the long-press layout over a transparent background and
 * registers no listeners of its own.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennotec.qd.R;

public class LongPressPopup extends PopupWindow {
	public LongPressPopup(Activity activity) {
		super(activity);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 0x000000 has zero alpha, so the popup background is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0x000000));
		setContentView(LayoutInflater.from(activity).inflate(R.layout.longpress_popupwindow, null));
	}
	
	
}
