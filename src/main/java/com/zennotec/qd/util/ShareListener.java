/*
 * Receives the outcome of each share started by a ShareHelper and shows a toast for start,
 * success, failure and cancel, using the helper's activity and mission tracker.
 */
package com.zennotec.qd.util;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareListener implements UMShareListener {
    final ShareHelper helper;

    ShareListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Toast.makeText(helper.activity, "正在分享……", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only a successful share submits the mission; success and error also close the soft
        // keyboard, while start and cancel leave it alone.
        helper.stat.submitMission("mis_4");
        helper.hideSoftInput();
        Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        helper.hideSoftInput();
        Toast.makeText(helper.activity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(helper.activity, "取消分享", Toast.LENGTH_SHORT).show();
    }
}
