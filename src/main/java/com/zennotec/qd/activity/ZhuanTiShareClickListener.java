/*
 * Handles taps in ZhuanTiActivity's share popup. Four buttons share one special-share page built
 * from topicId, each passing topicTitle as both title and text and the image from the launching
 * intent's "img" extra; they differ only in the platform string passed last. ll_copy puts that
 * page link on the clipboard, and ll_two only closes the popup. Each handled tap dismisses the
 * popup and hides the barcode image, and any other id is ignored.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class ZhuanTiShareClickListener implements View.OnClickListener {
    final ZhuanTiActivity activity;

    ZhuanTiShareClickListener(ZhuanTiActivity zhuanTiActivity) {
        this.activity = zhuanTiActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_weixin:
                // The arguments are title, text, image, page link, a false flag and the platform
                // code. A topicId of 123 gives a link ending in aid=123.
                this.activity.activityHelper.shareShortUrl(this.activity.topicTitle, this.activity.topicTitle, this.activity.intent.getStringExtra("img"), "http://app.portal.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=" + this.activity.topicId, false, "WEIXIN");
                this.activity.sharePopup.dismiss();
                // 8 is View.GONE, so the barcode image is removed together with the popup.
                this.activity.barcodeImage.setVisibility(8);
                return;
            case R.id.ll_pengyouquan:
                this.activity.activityHelper.shareShortUrl(this.activity.topicTitle, this.activity.topicTitle, this.activity.intent.getStringExtra("img"), "http://app.portal.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=" + this.activity.topicId, false, "WEIXIN_CIRCLE");
                this.activity.sharePopup.dismiss();
                this.activity.barcodeImage.setVisibility(8);
                return;
            case R.id.ll_weibo:
                this.activity.activityHelper.shareShortUrl(this.activity.topicTitle, this.activity.topicTitle, this.activity.intent.getStringExtra("img"), "http://app.portal.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=" + this.activity.topicId, false, "SINA");
                this.activity.sharePopup.dismiss();
                this.activity.barcodeImage.setVisibility(8);
                return;
            case R.id.ll_qq:
                this.activity.activityHelper.shareShortUrl(this.activity.topicTitle, this.activity.topicTitle, this.activity.intent.getStringExtra("img"), "http://app.portal.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=" + this.activity.topicId, false, "QQ");
                this.activity.sharePopup.dismiss();
                this.activity.barcodeImage.setVisibility(8);
                return;
            // ll_two shares nothing and only closes the popup.
            case R.id.ll_two:
                this.activity.sharePopup.dismiss();
                this.activity.barcodeImage.setVisibility(8);
                return;
            // Copies the same page link as plain text with a null clip label, then confirms with a
            // toast.
            case R.id.ll_copy:
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, "http://app.portal.example/shoujikehuduan/shareweb/special/specialshare.php?client=android&aid=" + this.activity.topicId));
                Toast.makeText(this.activity, "复制成功", Toast.LENGTH_SHORT).show();
                this.activity.sharePopup.dismiss();
                this.activity.barcodeImage.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
