/*
 * Forwards list messages by what to BaseListFragment on the thread that created it, and sets
 * canLoad to true after every message.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

class ListHandler extends Handler {

	final BaseListFragment fragment;
	ListHandler(BaseListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case BaseListFragment.MSG_REFRESH:
				fragment.handleRefresh(msg);
				break;
			case BaseListFragment.MSG_LOAD_MORE:
				fragment.handleLoadMore(msg);
				break;
		}
		fragment.canLoad = true;
	}
}
