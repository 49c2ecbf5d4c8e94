package com.zennotec.qd.activity;

import android.content.Intent;
import android.net.Uri;

import com.zennotec.qd.view.PromptDialog;

class VideoPlayConfirmListener2 implements PromptDialog.OnPromptListener {
    final WebPageClient owner;

        private final String url;

        VideoPlayConfirmListener2(WebPageClient client, String str) {
            this.owner = client;
            this.url = str;
        }

        @Override
        public void onConfirm() {
            this.owner.holder.adapter.activity.confirmDialog.dismiss();
            Intent intent = new Intent(this.owner.holder.adapter.activity, VideoPlayActivity.class);
            intent.setData(Uri.parse(this.url.substring("video:///".length())));
            this.owner.holder.adapter.activity.startActivity(intent);
        }

        @Override
        public void onCancel() {
            this.owner.holder.adapter.activity.confirmDialog.dismiss();
        }
    }
