/*
 * Listens to the push article screen's confirm prompt: both choices dismiss the dialog, and only
 * confirming goes on to load the article data.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.view.PromptDialog;

class PushConfirmListener implements PromptDialog.OnPromptListener {
    final PushNewsContentActivity activity;

        PushConfirmListener(PushNewsContentActivity pushNewsContentActivity) {
            this.activity = pushNewsContentActivity;
        }

        @Override
        public void onConfirm() {
            this.activity.confirmDialog.dismiss();
            this.activity.loadArticleData();
        }

        @Override
        public void onCancel() {
            this.activity.confirmDialog.dismiss();
        }
    }
