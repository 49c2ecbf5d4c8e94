/*
 * Sends list messages to the fragment by their what code: 0 for a refresh and 1 for loading more.
 * After any message, known or not, canLoadMore is set to true again.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

class ListMessageHandler extends Handler {
    final CommunityFragment fragment;

    ListMessageHandler(CommunityFragment communityFragment) {
        this.fragment = communityFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.fragment.handleRefreshMessage(msg);
                break;
            case 1:
                this.fragment.handleLoadMoreMessage(msg);
                break;
            default:
                break;
        }
        this.fragment.canLoadMore = true;
    }
}
