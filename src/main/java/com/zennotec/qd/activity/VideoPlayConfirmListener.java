package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.zennotec.qd.view.PromptDialog;

class VideoPlayConfirmListener implements PromptDialog.OnPromptListener {
    private final String url;

    VideoPlayConfirmListener(CustomerWebViewClient host, String url) {
        this.client = host;
        this.url = url;
    }

    final CustomerWebViewClient client;

    @Override
    public void onCancel() {
        this.client.activity.loadingDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        this.client.activity.loadingDialog.dismiss();
        Intent intent = new Intent(
                this.client.activity,
                VideoPlayActivity.class);
        // substring(9) expects the stored URL to begin with that 9-character prefix, which the
        // client checked before creating this listener.
        intent.setData(Uri.parse(this.url.substring(9)));
        this.client.activity.startActivity(intent);
    }
}
