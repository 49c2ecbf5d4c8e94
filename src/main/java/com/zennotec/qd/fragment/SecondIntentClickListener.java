/*
 * Click listener that launches the intent handed to its constructor from MeFragment's activity
 * through ActivityLauncher. The same intent object is passed on every tap.
 */
package com.zennotec.qd.fragment;

import android.content.Intent;
import android.view.View;

import com.zennotec.qd.util.ActivityLauncher;

	class SecondIntentClickListener implements View.OnClickListener {
		final MeFragment fragment;
		private final Intent intent;

		SecondIntentClickListener(MeFragment fragment, Intent intent) {
			this.fragment = fragment;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			ActivityLauncher.startActivity(fragment.activity, intent);
		}
	}
