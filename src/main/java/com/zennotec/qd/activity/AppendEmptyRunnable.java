/*
 * Calls the page's appendhtml script with an empty string and leaves the activity's page counter
 * unchanged.
 */
package com.zennotec.qd.activity;

class AppendEmptyRunnable implements Runnable {
    AppendEmptyRunnable(PostsLoadCallback host) {
        this.callback = host;
    }

    final PostsLoadCallback callback;

    @Override
    public void run() {
        this.callback.bridge.activity.webView.loadUrl("javascript:appendhtml('')");
    }
}
