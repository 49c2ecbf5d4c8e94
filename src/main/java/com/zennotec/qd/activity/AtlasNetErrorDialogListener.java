/*
 * Listens to the atlas network-error prompt. Confirming dismisses the prompt and closes the atlas
 * screen with a slide-right transition. Cancelling only dismisses it.
 */
package com.zennotec.qd.activity;

import com.zennotec.qd.R;
import com.zennotec.qd.view.PromptDialog;

class AtlasNetErrorDialogListener implements PromptDialog.OnPromptListener {
    final AtlasLoadHandler handler;

    AtlasNetErrorDialogListener(AtlasLoadHandler atlasLoadHandler) {
        this.handler = atlasLoadHandler;
    }

    @Override
    public void onConfirm() {
        this.handler.activity.promptDialog.dismiss();
        this.handler.activity.finish();
        // This call comes right after finish() so that its exit animation replaces the default
        // one.
        this.handler.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onCancel() {
        this.handler.activity.promptDialog.dismiss();
    }
}
