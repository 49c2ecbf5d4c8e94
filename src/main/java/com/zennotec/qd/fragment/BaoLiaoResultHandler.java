/*
 * Dispatches reply messages by what: MSG_REFRESH goes to onRefreshResult and MSG_LOAD_MORE to
 * onLoadMoreResult, the codes the fragment passes to HttpRequests.get. Other codes are ignored,
 * but every message still sets canLoad back to true afterwards.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

// 爆料列表的消息处理Handler
class BaoLiaoResultHandler extends Handler {

    final BaoLiaoListFragment fragment;
    
    BaoLiaoResultHandler(BaoLiaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case BaoLiaoListFragment.MSG_REFRESH:
                fragment.onRefreshResult(msg);
                break;

            case BaoLiaoListFragment.MSG_LOAD_MORE:
                fragment.onLoadMoreResult(msg);
                break;

            default:
                break;
        }
        // 置为可加载
        fragment.canLoad = true;
    }

}
