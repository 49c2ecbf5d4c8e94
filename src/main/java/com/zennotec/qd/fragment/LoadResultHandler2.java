/*
 * Dispatches AttentionFragment's result messages: what 0 goes to handleRefreshMessage and what 1
 * to handleLoadMessage, and others are ignored. Every message, ignored ones included, then sets
 * fragment.firstLoad to true.
 */
package com.zennotec.qd.fragment;

import android.os.Handler;
import android.os.Message;

// 关注的消息处理Handler
class LoadResultHandler2 extends Handler {

    final AttentionFragment fragment;
    
    LoadResultHandler2(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    // 获取数据结果
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0:
                fragment.handleRefreshMessage(msg);
                break;

            case 1:
                fragment.handleLoadMessage(msg);
                break;
            default:
                break;
        }
        // 置为可加载
        fragment.firstLoad = true;
    }

}
