/*
 * Handles taps in LiveActivity's share popup. Four options call resultHandler.shareShortUrl with
 * the live title, an image, shareUrl and a platform key string. One option copies shareUrl to the
 * clipboard. Each option closes the popup; ll_two only closes it.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

/**
 * 直播分享菜单的点击响应
 *
 */
class ShareMenuListener implements View.OnClickListener {

	final LiveActivity activity;

	ShareMenuListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The "img" extra is read on each tap and may be null if the launching intent lacks it.
		String image = activity.getIntent().getStringExtra("img");
		switch (v.getId()) {
		case R.id.ll_weixin:
			// The title is passed both as title and as text; the options differ only in the last
			// key string.
			activity.resultHandler.shareShortUrl(activity.liveTitle, activity.liveTitle,
					image, activity.shareUrl, false, "WEIXIN");
			activity.sharePopup.dismiss();
			break;
		case R.id.ll_pengyouquan:
			activity.resultHandler.shareShortUrl(activity.liveTitle, activity.liveTitle,
					image, activity.shareUrl, false, "WEIXIN_CIRCLE");
			activity.sharePopup.dismiss();
			break;
		case R.id.ll_weibo:
			activity.resultHandler.shareShortUrl(activity.liveTitle, activity.liveTitle,
					image, activity.shareUrl, false, "SINA");
			activity.sharePopup.dismiss();
			break;
		case R.id.ll_qq:
			activity.resultHandler.shareShortUrl(activity.liveTitle, activity.liveTitle,
					image, activity.shareUrl, false, "QQ");
			activity.sharePopup.dismiss();
			break;
		case R.id.ll_copy:
			ClipboardManager cm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// null label; only the URL text is put on the clipboard.
			cm.setPrimaryClip(ClipData.newPlainText(null, activity.shareUrl));
			Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
			activity.sharePopup.dismiss();
			break;
		// ll_two shares nothing and only closes the popup.
		case R.id.ll_two:
			activity.sharePopup.dismiss();
			break;
		}
	}

}
