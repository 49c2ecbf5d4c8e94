/*
 * Keeps the ad indicator in step with the pager by wrapping the selected page index by the ad
 * count.
 */
package com.zennotec.qd.fragment;

import android.support.v4.view.ViewPager;

	class VideoPageChangeListener implements ViewPager.OnPageChangeListener {
		final AdListFragment fragment;

		VideoPageChangeListener(AdListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// For example, page 7 with 3 ads marks indicator 7 % 3 = 1. An empty ad list makes the
			// modulo throw ArithmeticException.
			fragment.updateIndicator(arg0 % fragment.adList.size());
		}
	}
