/*
 * Turns vertical flings on the atlas screen into a change of the text panel's height, keeping the
 * panel anchored above the bottom bar. A downward fling gives the panel the fixed height
 * activity.textLayoutHeight, an upward fling lets it wrap its content, and any other gesture falls
 * through to the default handling.
 */
package com.zennotec.qd.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zennotec.qd.util.TraceLog;

class AtlasFlingListener extends GestureDetector.SimpleOnGestureListener {
	final AtlasActivity activity;

	AtlasFlingListener(AtlasActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret;
		// Either event can be null, so the fling is left to the superclass instead of computing
		// offsets.
		if (e1 == null || e2 == null) {
			ret = super.onFling(e1, e2, velocityX, velocityY);
		} else {
			float offsetX = e2.getX() - e1.getX();
			float offsetY = e2.getY() - e1.getY();
			// A fling counts only when its speed passes 100 and its travel passes 50 in the same
			// direction, and it is more vertical than horizontal; for example, a move from y 200
			// to y 280 with x shifting 20 at velocity 600 is a downward fling.
			if (velocityY > 100 && offsetY > 50
					&& Math.abs(offsetY) > Math.abs(offsetX)) {
				// 下滑
										TraceLog.logCaller("下滑");
				// The panel height is taken straight from activity.textLayoutHeight, as pixels.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						activity.textLayoutHeight);
				layoutParams.addRule(RelativeLayout.ABOVE, activity.bottomBar.getId());
				activity.textLayout.setLayoutParams(layoutParams);
				ret = true;
			} else if (velocityY < -100 && offsetY < -50
					&& Math.abs(offsetY) > Math.abs(offsetX)) {
				// 上滑
										TraceLog.logCaller("上滑");
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ABOVE, activity.bottomBar.getId());
				activity.textLayout.setLayoutParams(layoutParams);
				ret = true;
			} else {
				ret = super.onFling(e1, e2, velocityX, velocityY);
			}
		}
		return ret;
	}
}
