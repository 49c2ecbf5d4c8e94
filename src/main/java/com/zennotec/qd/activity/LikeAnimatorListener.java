/*
 * Finishes a like once its scale animation ends by switching the tapped icon to the liked image
 * and showing the new count in its label.
 */
package com.zennotec.qd.activity;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotec.qd.R;
import com.zennotec.qd.entity.Live;

/**
 * 点赞动画监听
 *
 */
class LikeAnimatorListener implements Animator.AnimatorListener {

	final LiveLikeClickListener clickListener;
	private final View view;
	private final Live live;
	
	LikeAnimatorListener(LiveLikeClickListener clickListener, View view, Live live) {
		this.clickListener = clickListener;
		this.view = view;
		this.live = live;
	}
	
	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}

	/**
	 * The view must be an ImageView whose tag holds the count TextView. The count is read from the
	 * Live here, so it shows the value set before the animation started.
	 */
	@Override
	public void onAnimationEnd(Animator arg0) {
		((ImageView)view).setImageResource(R.mipmap.praise_already);
		((TextView) view.getTag()).setText(live.getLike());
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}

}
