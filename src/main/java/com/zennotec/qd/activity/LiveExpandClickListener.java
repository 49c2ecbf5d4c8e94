/*
 * Expands a collapsed comment block: it marks the Live as not hidden, removes the tapped expand
 * view and reveals the rows that followed it.
 */
package com.zennotec.qd.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zennotec.qd.entity.Live;

/**
 * 展开评论的响应事件
 *
 */
class LiveExpandClickListener implements View.OnClickListener {
	
	final LiveActivity.LiveAdapter adapter;
	private final Live live;

	LiveExpandClickListener(LiveActivity.LiveAdapter adapter, Live live) {
		this.adapter = adapter;
		this.live = live;
	}
	
	@Override
	public void onClick(View v) {
		live.setHide(false);	//更新展开状态
		LinearLayout mainLayout = (LinearLayout) v.getTag();
		// The tag is the parent layout. After the removal, children from index 2 onward are made
		// visible, and the first two keep their state.
		mainLayout.removeView(v);
		//显示隐藏内容
		for (int i=2; i<mainLayout.getChildCount(); i++) {
			mainLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

}
