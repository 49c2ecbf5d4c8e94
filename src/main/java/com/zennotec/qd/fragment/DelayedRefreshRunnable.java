/*
 * Runs a one-shot first load of a news list. It requests data and uploads behaviour only when the
 * activity's created flag or the debug flag is set, then clears both. A later run therefore skips
 * the load until one of the flags is set again.
 */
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
			if (fragment.getActivity() != null && (((MainActivity) fragment.getActivity()).created || AppConfig.isDebug)) {
				fragment.requestData();
				fragment.uploadBehavior();
				((MainActivity) fragment.getActivity()).created = false;
				AppConfig.isDebug = false;
			}
		}
	}
