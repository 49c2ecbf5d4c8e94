/*
 * Click handler for the share menu of NewsWebActivity, dispatched by view id. The four share
 * buttons call shareHelper.shareShortUrl with the article title as both title and text, the img
 * from articleData, shareLink, false and a platform key string. The copy button puts shareLink on
 * the clipboard as plain text and shows a toast. Every recognised button then dismisses shareMenu
 * and hides barcodeView. ll_two does only that cleanup, and any other id is ignored.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class ShareClickListener2 implements View.OnClickListener {
	final NewsWebActivity activity;

	ShareClickListener2(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_weixin: {
			// The title comes from articleInfo, filled by the article reply, while the image comes
			// from articleData; both are read at click time.
			String str1 = this.activity.articleInfo.getAsString("title");
			this.activity.shareHelper.shareShortUrl(str1, str1, this.activity.articleData
					.getAsString("img"), this.activity.shareLink, false,
					"WEIXIN");
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		case R.id.ll_pengyouquan: {
			String str2 = this.activity.articleInfo.getAsString("title");
			String str3 = this.activity.articleData.getAsString("img");
			String str4 = this.activity.shareLink;
			boolean bool2 = false;
			String str5 = "WEIXIN_CIRCLE";
			this.activity.shareHelper.shareShortUrl(str2, str2, str3, str4, bool2, str5);
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		case R.id.ll_weibo: {
			String str6 = this.activity.articleInfo.getAsString("title");
			String str7 = this.activity.articleData.getAsString("img");
			String str8 = this.activity.shareLink;
			boolean bool1 = false;
			String str9 = "SINA";
			this.activity.shareHelper.shareShortUrl(str6, str6, str7, str8, bool1, str9);
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		case R.id.ll_qq: {
			String str10 = this.activity.articleInfo.getAsString("title");
			String str11 = this.activity.articleData.getAsString("img");
			String str12 = this.activity.shareLink;
			boolean bool3 = false;
			String str13 = "QQ";
			this.activity.shareHelper.shareShortUrl(str10, str10, str11, str12, bool3, str13);
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		// Closes the menu without sharing anything.
		case R.id.ll_two: {
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		case R.id.ll_copy: {
			// Looks up the clipboard service by its name string. The ClipData label is null and
			// the text is shareLink.
			ClipboardManager clipboard = (ClipboardManager) this.activity
					.getSystemService("clipboard");
			String str14 = this.activity.shareLink;
			ClipData clip = ClipData.newPlainText(null,
					str14);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this.activity, "复制成功", Toast.LENGTH_SHORT).show();
			this.activity.shareMenu.dismiss();
			this.activity.barcodeView.setVisibility(View.GONE);
			break;
		}
		// For any other id, the menu stays open and barcodeView keeps its visibility.
		default:
			break;
		}
	}
}
