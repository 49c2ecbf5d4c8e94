/*
 * Shares the current topic with the SINA key, using its subject as both title and text, a link
 * built from board_id and topic_id, and an empty image URL.
 */
package com.zennotec.qd.activity;

class ShareSinaRunnable implements Runnable {
    ShareSinaRunnable(CommunityWebActivity.JsBridge host) {
        this.bridge = host;
    }

    final CommunityWebActivity.JsBridge bridge;

    @Override
    public void run() {
        String title = this.bridge.activity.topic.getAsString("subject");
        String shareUrl = this.bridge.activity.buildAnnounceUrl(this.bridge.activity.topic.getAsString("board_id"), this.bridge.activity.topic.getAsString("topic_id"));
        this.bridge.activity.photoHelper.shareShortUrl(title, title, "", shareUrl, false, "SINA");
    }
}
