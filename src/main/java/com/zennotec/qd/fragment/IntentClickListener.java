/*
 * On each click, starts the stored intent through ActivityLauncher with the holder's activity; the
 * same Intent object is reused on every click.
 */
package com.zennotec.qd.fragment;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.util.ActivityLauncher;

class IntentClickListener implements View.OnClickListener {
	
	final VideoListFragment.PlaybackHolder fragment;
	private final Intent intent;
	
	IntentClickListener(final VideoListFragment.PlaybackHolder holder, final Intent intent) {
		this.fragment = holder;
		this.intent = intent;
	}
	
	@Override
	public void onClick(View v) {
		ActivityLauncher.startActivity(fragment.outer.activity, intent);
	}
}
