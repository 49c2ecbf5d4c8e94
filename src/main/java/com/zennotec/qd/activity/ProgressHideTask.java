/*
 * WebProgressClient posts this delayed task; it stops the news screen's loading wheel and hides
 * its loading overlay.
 */
package com.zennotec.qd.activity;

import android.view.View;

class ProgressHideTask implements Runnable {

    final WebProgressClient owner;

    ProgressHideTask(WebProgressClient client) {
        this.owner = client;
    }

    @Override
    public void run() {
        this.owner.holder.adapter.activity.loadingWheel.stopSpinning();
        this.owner.holder.adapter.activity.loadingLayout.setVisibility(View.GONE);
    }
}
