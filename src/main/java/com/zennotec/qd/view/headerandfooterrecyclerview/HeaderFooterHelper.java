package com.zennotec.qd.view.headerandfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds and removes footers on a RecyclerView whose adapter is a HeaderFooterAdapter; with any
 * other adapter (or none) the calls do nothing.
 */
public class HeaderFooterHelper {

	private HeaderFooterHelper() {
	}

	public static void addFooter(RecyclerView recyclerView, View footer) {
		RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
		if (adapter instanceof HeaderFooterAdapter) {
			((HeaderFooterAdapter) adapter).addFooterView(footer);
		}
	}

	/** Removes the footer added first. */
	public static void removeFooter(RecyclerView recyclerView) {
		RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
		if (adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter footerAdapter = (HeaderFooterAdapter) adapter;
			View footer = footerAdapter.getFooterView();
			if (footer != null) {
				footerAdapter.removeFooterView(footer);
			}
		}
	}
}
