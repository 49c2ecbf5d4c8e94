/*
 * Runnable that tells VideoListFragment's adapter its data changed, reaching the fragment through
 * the EventHandler it was built with.
 */
package com.zennotec.qd.fragment;

class NotifyAdapterRunnable implements Runnable {
		final VideoListFragment.EventHandler adapterHolder;

		NotifyAdapterRunnable(VideoListFragment.EventHandler adapterHolder) {
			this.adapterHolder = adapterHolder;
		}

		@Override
		public void run() {
			adapterHolder.fragment.adapter.notifyDataSetChanged();
		}
	}
