/*
 * Forwards HTTP results that arrive as messages to the owning comment list fragment. The message
 * type picks its refresh handler or its load-more handler, and the fragment is then reopened for
 * the next request.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

class CommentHandler extends Handler {
    final CommentListFragment owner;

    CommentHandler(CommentListFragment listfragment) {
        super();
        owner = listfragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case CommentListFragment.TYPE_REFRESH: { //刷新
                owner.onRefreshResult(msg);
                break;
            }

            case CommentListFragment.TYPE_LOAD_MORE: { //加载更多
                owner.onLoadMoreResult(msg);
                break;
            }
        }
        // Runs for every message, including unknown types, so any finished request clears the busy
        // flag that loadMore and requestComments set.
        owner.loadingEnabled = true;
    }
}
