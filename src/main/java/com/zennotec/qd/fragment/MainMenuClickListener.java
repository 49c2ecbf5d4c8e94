/*
 * Click listener that asks MainActivity to show the avatar menu. MeFragment's activity must be a
 * MainActivity or the cast fails.
 */
package com.zennotec.qd.fragment;

import android.view.View;

import com.zennotec.qd.activity.MainActivity;

	class MainMenuClickListener implements View.OnClickListener {
		final MeFragment fragment;

		MainMenuClickListener(MeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			((MainActivity) fragment.activity).showAvatarMenu();
		}
	}
