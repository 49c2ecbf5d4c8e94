/*
 * Handles taps in the video share popup. Each of the four share items calls shareShortUrl with the
 * current video's subject as both title and text, its image, a share page URL built from its id,
 * and a channel string. The copy item puts that same URL on the clipboard and shows a toast. Every
 * handled item, cancel included, then dismisses the popup, hides the barcode icon and calls
 * MainActivity.animateBottomBar(false), so the activity must be a MainActivity.
 */
package com.zennotec.qd.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;

class ShareMenuClickListener implements View.OnClickListener {
		final VideoListFragment fragment;

		ShareMenuClickListener(VideoListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View arg0) {
			// A view whose id matches no case falls through the switch and leaves the popup open.
			switch (arg0.getId()) {
			case R.id.ll_weixin:// 微信好友
				// Only the channel string differs between the four share cases: WEIXIN,
				// WEIXIN_CIRCLE, SINA and QQ. The URL ends with the video id as aid, so id 42
				// gives aid=42.
				fragment.shareHelper.shareShortUrl(fragment.currentVideo.getSubject(), fragment.currentVideo.getSubject(),
						fragment.currentVideo.getImg(), "http://app.cityportal.example/m/shareview.php?aid="
								+ fragment.currentVideo.getId(), false, "WEIXIN");
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			case R.id.ll_pengyouquan:// 朋友圈
				fragment.shareHelper.shareShortUrl(fragment.currentVideo.getSubject(), fragment.currentVideo.getSubject(),
						fragment.currentVideo.getImg(), "http://app.cityportal.example/m/shareview.php?aid="
								+ fragment.currentVideo.getId(), false, "WEIXIN_CIRCLE");
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			case R.id.ll_weibo:// 微博
				fragment.shareHelper.shareShortUrl(fragment.currentVideo.getSubject(), fragment.currentVideo.getSubject(),
						fragment.currentVideo.getImg(), "http://app.cityportal.example/m/shareview.php?aid="
								+ fragment.currentVideo.getId(), false, "SINA");
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			case R.id.ll_qq:// qqhaoyou
				fragment.shareHelper.shareShortUrl(fragment.currentVideo.getSubject(), fragment.currentVideo.getSubject(),
						fragment.currentVideo.getImg(), "http://app.cityportal.example/m/shareview.php?aid="
								+ fragment.currentVideo.getId(), false, "QQ");
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			// Cancel only does the shared closing steps and shares nothing.
			case R.id.ll_two:// 取消
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			case R.id.ll_copy:// 复制链接
				ClipboardManager cmb = (ClipboardManager) fragment.activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// This is the same aid-based URL the share cases send, so a pasted link opens the
				// same page.
				ClipData mClipData = ClipData.newPlainText(null, "http://app.cityportal.example/m/shareview.php?aid="
						+ fragment.currentVideo.getId());
				cmb.setPrimaryClip(mClipData);
				Toast.makeText(fragment.activity, "复制成功", Toast.LENGTH_SHORT).show();
				fragment.popupWindow.dismiss();
				fragment.barcodeIcon.setVisibility(View.GONE);
				((MainActivity) fragment.activity).animateBottomBar(false);
				break;
			}
		}
	}
