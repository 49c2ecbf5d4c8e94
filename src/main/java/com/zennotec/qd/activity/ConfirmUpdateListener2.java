/*
 * Handles the positive button of the update prompt: it starts an AppUpdater with app.apk as the
 * file name and the url that UpdateCheckCallback stored in the activity's settingValues.
 */
package com.zennotec.qd.activity;

import android.content.DialogInterface;

import com.zennotec.qd.util.AppUpdater;

class ConfirmUpdateListener2 implements DialogInterface.OnClickListener {
    final UpdateCheckCallback owner;

    ConfirmUpdateListener2(UpdateCheckCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new AppUpdater(this.owner.activity, "app.apk", this.owner.activity.settingValues.getAsString("url")).showDownloadProgress();
    }
}
