package com.zennotec.qd.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zennotec.qd.R;
import com.zennotec.qd.util.TraceLog;

class NewsWebGestureListener extends GestureDetector.SimpleOnGestureListener {
	final NewsWebActivity activity;

	NewsWebGestureListener(NewsWebActivity paramNewsWebActivity) {
		this.activity = paramNewsWebActivity;
	}

	// A fast swipe to the left opens the comment page
	@Override
	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		boolean bool = false;
		// Either event may be null, and such flings go to the default handler.
		if ((paramMotionEvent1 == null)
				|| (paramMotionEvent2 == null)) {
            bool = super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
        } else {
            float f1 = paramMotionEvent2.getX() - paramMotionEvent1.getX();
            float f2 = paramMotionEvent2.getY() - paramMotionEvent1.getY();
            // All three conditions must hold: horizontal velocity below -800 px/s, more than 200
            // px of leftward travel, and more horizontal than vertical movement. For example, dx =
            // -250 and dy = 100 at -1000 px/s qualifies, but dx = -150 does not.
            if (paramFloat1 < -800.0F && f1 < -200.0F && Math.abs(f1) > Math.abs(f2)) {
                TraceLog.logCaller("左滑");
                // Returning true marks the fling as consumed.
                bool = true;
                Intent localIntent = new Intent();
                String str = this.activity.articleId;
                localIntent.putExtra("id", str);
                Class localClass = CommentActivity.class;
                localIntent.setClass(this.activity, localClass);
                int i = 0;
                this.activity.startActivityForResult(localIntent, i);
                this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);//左进，左出
            } else {
                bool = super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
            }
        }
		return bool;
	}
}
