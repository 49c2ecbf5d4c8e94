/*
 * Handles the share popup for a community topic. Four rows share through
 * photoHelper.shareShortUrl, each differing only in its platform key. Every share passes the
 * subject as both title and text, an empty image, and a link built from the topic's board and
 * topic ids. One row only closes the popup. The copy row puts the web view's current URL on the
 * clipboard. Every handled row dismisses the popup and hides the mask view; other ids do nothing.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class CommunityWebShareClickListener implements View.OnClickListener {
    final CommunityWebActivity activity;

    CommunityWebShareClickListener(CommunityWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String title;
        String link;
        switch (v.getId()) {
            case R.id.ll_weixin:
                // 微信好友
                title = activity.topic.getAsString("subject");
                // The shared link comes from buildAnnounceUrl with the topic's board_id and
                // topic_id, not from the page currently shown.
                link = activity.buildAnnounceUrl(activity.topic.getAsString("board_id"), activity.topic.getAsString("topic_id"));
                // The subject fills both the title and the content arguments. The last argument
                // names the target platform.
                activity.photoHelper.shareShortUrl(title, title, "", link, false, "WEIXIN");
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
                break;
            case R.id.ll_pengyouquan:
                // 微信朋友圈
                title = activity.topic.getAsString("subject");
                link = activity.buildAnnounceUrl(activity.topic.getAsString("board_id"), activity.topic.getAsString("topic_id"));
                activity.photoHelper.shareShortUrl(title, title, "", link, false, "WEIXIN_CIRCLE");
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
                break;
            case R.id.ll_weibo:
                // 新浪微博
                title = activity.topic.getAsString("subject");
                link = activity.buildAnnounceUrl(activity.topic.getAsString("board_id"), activity.topic.getAsString("topic_id"));
                activity.photoHelper.shareShortUrl(title, title, "", link, false, "SINA");
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
                break;
            case R.id.ll_qq:
            	title = activity.topic.getAsString("subject");
                link = activity.buildAnnounceUrl(activity.topic.getAsString("board_id"), activity.topic.getAsString("topic_id"));
                activity.photoHelper.shareShortUrl(title, title, "", link, false, "QQ");
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
            	break;
            case R.id.ll_two:
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
                break;
            case R.id.ll_copy:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Unlike the share rows, copying uses whatever URL the web view is showing right
                // now.
                String copyText = activity.webView.getUrl();
                // setPrimaryClip replaces whatever the clipboard held. The null label is accepted
                // by ClipData.newPlainText.
                cmb.setPrimaryClip(ClipData.newPlainText(null, copyText));
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                activity.sharePopup.dismiss();
                activity.maskView.setVisibility(8);
                break;
        }
    }
}
