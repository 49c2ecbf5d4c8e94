/*
 * Appends a rendered batch of posts to the page through its appendhtml script, then advances the
 * activity's page counter by one.
 */
package com.zennotec.qd.activity;

class AppendHtmlRunnable implements Runnable {
    private final String html;

    AppendHtmlRunnable(PostsLoadCallback host, String contentHtml) {
        this.callback = host;
        this.html = contentHtml;
    }

    final PostsLoadCallback callback;

    @Override
    public void run() {
        // escape the html so it stays inside the single-quoted script argument
        String escaped = this.html.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        this.callback.bridge.activity.webView.loadUrl("javascript:appendhtml('" + escaped + "')");
        // Only a non-empty batch comes through here, so an empty result never moves the page
        // forward.
        this.callback.bridge.activity.page++;
    }
}
