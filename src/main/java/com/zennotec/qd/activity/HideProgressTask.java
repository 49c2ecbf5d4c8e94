/*
 * Delayed step posted by BaoLiaoWebChromeClient that stops the loading spinner and hides the
 * loading layout, reaching the activity through that client.
 */
package com.zennotec.qd.activity;

import android.view.View;

class HideProgressTask implements Runnable {
    final BaoLiaoWebChromeClient outer;

    HideProgressTask(final BaoLiaoWebChromeClient outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.loadingWheel.stopSpinning();
        this.outer.activity.loadingLayout.setVisibility(View.GONE);
    }
}
