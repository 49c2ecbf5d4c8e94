/*
 * Gesture listener for the news page. A fast, mostly horizontal fling to the left opens
 * CommentActivity for the current articleId with a slide-left transition. Every other fling falls
 * through to the default SimpleOnGestureListener result.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zennotec.qd.R;
import com.zennotec.qd.util.TraceLog;

class NewsWebGestureListener extends GestureDetector.SimpleOnGestureListener {
	final NewsWebActivity activity;

	NewsWebGestureListener(NewsWebActivity activity) {
		this.activity = activity;
	}

	// A fast swipe to the left opens the comment page
	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		boolean bool = false;
		// Either event may be null, in which case no distance can be measured, so the default
		// handling is used.
		if ((e1 == null)
				|| (e2 == null)) {
            bool = super.onFling(e1, e2, velocityX, velocityY);
        } else {
            float f1 = e2.getX() - e1.getX();
            float f2 = e2.getY() - e1.getY();
            // All three tests must pass, using pixels and pixels per second. For example, dx -250,
            // dy 100, vx -900 opens comments, while dx -250, dy 300 does not.
            if (velocityX < -800.0F && f1 < -200.0F && Math.abs(f1) > Math.abs(f2)) {
                TraceLog.logCaller("左滑");
                bool = true;
                Intent intent = new Intent();
                String str = this.activity.articleId;
                intent.putExtra("id", str);
                Class cls = CommentActivity.class;
                intent.setClass(this.activity, cls);
                int i = 0;
                // The request code is 0. The animation override follows the start call so the
                // slide-left pair is used.
                this.activity.startActivityForResult(intent, i);
                this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);//左进，左出
            } else {
                bool = super.onFling(e1, e2, velocityX, velocityY);
            }
        }
		return bool;
	}
}
