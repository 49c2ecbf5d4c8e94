package com.zennotec.qd.fragment;

import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.util.AppConfig;

class DelayedRefreshRunnable implements Runnable {
		final NewsListFragment fragment;

		DelayedRefreshRunnable(NewsListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (fragment.r() != null && ((MainActivity) fragment.r()).created || AppConfig.isDebug) {
				fragment.requestData();
				fragment.uploadBehavior();
				((MainActivity) fragment.r()).created = false;
				AppConfig.isDebug = false;
			}
		}
	}
