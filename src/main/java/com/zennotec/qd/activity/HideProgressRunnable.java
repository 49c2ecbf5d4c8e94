/*
 * Hides the progress bar (GONE); CustomerWebViewClient posts it 500 ms after a page finishes.
 */
package com.zennotec.qd.activity;

class HideProgressRunnable implements Runnable {
    HideProgressRunnable(CustomerWebViewClient host) {
        this.client = host;
    }

    final CustomerWebViewClient client;

    @Override
    public void run() {
        this.client.activity.progressBar.setVisibility(8);
    }
}
