/*
 * Routes LiveFragment's HTTP replies by message type to the refresh or load-more result method,
 * then marks the fragment free to page again.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

class LiveHandler extends Handler {
    final LiveFragment fragment;

    LiveHandler(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LiveFragment.TYPE_REFRESH:
                fragment.onRefreshResult(msg);
                break;
            case LiveFragment.TYPE_LOAD_MORE:
                fragment.onLoadMoreResult(msg);
                break;
            default:
                break;
        }
        // Runs after every message, including failures and unknown types, so a failed reply does
        // not leave paging blocked.
        fragment.loading = true;
    }
}
