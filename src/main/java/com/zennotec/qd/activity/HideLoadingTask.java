/*
 * Stops the loading wheel and hides the loading layout (GONE) in the activity held by
 * CommunityWebChromeClient.
 */
package com.zennotec.qd.activity;

class HideLoadingTask implements Runnable {
    HideLoadingTask(CommunityWebChromeClient host) {
        this.chromeClient = host;
    }

    final CommunityWebChromeClient chromeClient;

    @Override
    public void run() {
        this.chromeClient.activity.loadingWheel.stopSpinning();
        this.chromeClient.activity.loadingLayout.setVisibility(8);
    }
}
