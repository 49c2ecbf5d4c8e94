/*
 * Handles the negative button of the update prompt that UpdateCheckCallback builds; the click does
 * nothing beyond the dialog's own dismissal.
 */
package com.zennotec.qd.activity;

import android.content.DialogInterface;

class CancelUpdateListener2 implements DialogInterface.OnClickListener {
    final UpdateCheckCallback owner;

        CancelUpdateListener2(UpdateCheckCallback updateCheckCallback) {
            this.owner = updateCheckCallback;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }
