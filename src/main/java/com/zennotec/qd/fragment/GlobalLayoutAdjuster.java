/*
 * One-shot layout fix for MeFragment's header. After a layout pass it grows the background layout
 * by the status bar height, moves the quit text down by the same amount, and then unregisters
 * itself.
 */
package com.zennotec.qd.fragment;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zennotec.qd.QDApplication;

// 根据控件位置自动进行调整
	class GlobalLayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
		final MeFragment fragment;

		GlobalLayoutAdjuster(MeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onGlobalLayout() {
			// This uses the measured height, so it only works after layout. For example, a
			// measured height of 300 px plus a 50 px status bar gives 350 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, fragment.backgroundLayout
					.getHeight() + QDApplication.statusBarHeight);
			fragment.backgroundLayout.setLayoutParams(params);
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) fragment.quitText.getLayoutParams();
			margin.setMargins(0, margin.topMargin + QDApplication.statusBarHeight, 24, 0);// 通过自定义坐标来放置你的控件
			// Removing the listener stops later layout passes from adding the status bar height
			// again, which would make the header grow every time.
			fragment.backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
