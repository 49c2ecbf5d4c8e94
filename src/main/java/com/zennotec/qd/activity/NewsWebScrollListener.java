/*
 * Endless-scroll listener for the comment list. When the end is reached it either marks all
 * comments shown or starts loading the next comment page.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.view.headerandfooterrecyclerview.EndlessRecyclerOnScrollListener;

class NewsWebScrollListener extends EndlessRecyclerOnScrollListener {
	final NewsWebActivity activity;

	NewsWebScrollListener(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadNextPage(View view) {
		super.onLoadNextPage(view);
		// firstLoad acts as a one-request gate. It is cleared here and set again by NewsWebHandler
		// after any reply, so overlapping page loads are not started.
		if ((this.activity.firstLoad) && (!this.activity.noMoreComments)) {
			this.activity.firstLoad = false;
			// For example, 15 new comments mark the end and hide the footer spinner, while 20
			// start the spinner and load more.
			int i = this.activity.newComments.size();
			// fewer than a full page means there is nothing more to load
			if (i < 20) {
				this.activity.footWheel.stopSpinning();
				this.activity.footWheel.setVisibility(8);
				this.activity.footLabel.setText("已显示全部评论");
				this.activity.noMoreComments = true;
			} else {
				this.activity.footWheel.startSpinning();
				this.activity.footWheel.setVisibility(0);
				this.activity.footLabel.setText("正在加载...");
				this.activity.loadMoreComments();
			}
		}
	}
}
