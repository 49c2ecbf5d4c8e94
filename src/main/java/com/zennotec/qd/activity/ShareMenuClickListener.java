/*
 * Handles taps in the share popup of CustomerWebActivity. The four platform items share the page
 * URL through helper.shareShortUrl, using the title as both title and text plus the page image.
 * The copy item puts the URL on the clipboard, and ll_two shares nothing. Every listed item then
 * dismisses the popup and hides barcodeView; unlisted ids are ignored.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class ShareMenuClickListener implements View.OnClickListener {
    ShareMenuClickListener(CustomerWebActivity host) {
        this.activity = host;
    }

    final CustomerWebActivity activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin :
            // Only the last argument, the platform key, differs between the four share branches;
            // the false flag is the same for all of them.
            this.activity.helper.shareShortUrl(this.activity.title, this.activity.title, this.activity.imageUrl, this.activity.url, false, "WEIXIN");
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
            case R.id.ll_pengyouquan :
            this.activity.helper.shareShortUrl(this.activity.title, this.activity.title, this.activity.imageUrl, this.activity.url, false, "WEIXIN_CIRCLE");
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
            case R.id.ll_weibo :
            this.activity.helper.shareShortUrl(this.activity.title, this.activity.title, this.activity.imageUrl, this.activity.url, false, "SINA");
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
            case R.id.ll_qq :
            this.activity.helper.shareShortUrl(this.activity.title, this.activity.title, this.activity.imageUrl, this.activity.url, false, "QQ");
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
            case R.id.ll_two :
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
            case R.id.ll_copy :
            ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, this.activity.url));
            Toast.makeText(this.activity, "复制成功", Toast.LENGTH_SHORT).show();
            this.activity.sharePopup.dismiss();
            this.activity.barcodeView.setVisibility(8);
            break;
        }
    }
}
