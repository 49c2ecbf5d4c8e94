/*
 * Click handler for the share dialog's buttons on BaoLiaoWebActivity. The four network buttons
 * each call shareHelper.shareShortUrl with the record's subject as both title and text, an empty
 * third argument, the share-page address built from the record id, and their own platform tag. The
 * copy button puts that same address on the clipboard and shows a toast. Every handled button then
 * dismisses the share dialog and hides barcodeView, and all but ll_two read detailValues, so the
 * load callback must have filled it first.
 */
package com.zennotec.qd.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class BaoLiaoShareClickListener implements View.OnClickListener {
    final BaoLiaoWebActivity activity;

    BaoLiaoShareClickListener(final BaoLiaoWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Ids not listed here do nothing, leaving the dialog open.
        switch (v.getId()) {
            case R.id.ll_weixin:
                // The share address ends with the record id; the same address is repeated in each
                // sharing case and in the copy case, so a change to it must be made in all five
                // places.
                this.activity.shareHelper.shareShortUrl(
                        this.activity.detailValues.getAsString("subject"),
                        this.activity.detailValues.getAsString("subject"),
                        "",
                        "http://app.news.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id="
                                + this.activity.detailValues
                                .getAsString("id"), false, "WEIXIN");
                // The dialog closes after the share call has been made.
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
            case R.id.ll_pengyouquan:
                // Same arguments as the case above; only the platform tag differs.
                this.activity.shareHelper.shareShortUrl(
                        this.activity.detailValues.getAsString("subject"),
                        this.activity.detailValues.getAsString("subject"),
                        "",
                        "http://app.news.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id="
                                + this.activity.detailValues
                                .getAsString("id"), false,
                        "WEIXIN_CIRCLE");
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
            case R.id.ll_weibo:
                // Same arguments as the first case; only the platform tag differs.
                this.activity.shareHelper.shareShortUrl(
                        this.activity.detailValues.getAsString("subject"),
                        this.activity.detailValues.getAsString("subject"),
                        "",
                        "http://app.news.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id="
                                + this.activity.detailValues
                                .getAsString("id"), false, "SINA");
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
            case R.id.ll_qq:
                // Same arguments as the first case; only the platform tag differs.
                this.activity.shareHelper.shareShortUrl(
                        this.activity.detailValues.getAsString("subject"),
                        this.activity.detailValues.getAsString("subject"),
                        "",
                        "http://app.news.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id="
                                + this.activity.detailValues
                                .getAsString("id"), false, "QQ");
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
            // This button shares nothing; it only closes the dialog and hides barcodeView.
            case R.id.ll_two:
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
            case R.id.ll_copy:
                // The clipboard service is looked up on each copy click rather than kept.
                ClipboardManager cm = (ClipboardManager) this.activity
                        .getSystemService(Activity.CLIPBOARD_SERVICE);

                // The clip has no label; its text is the plain share address for the current
                // record.
                cm.setPrimaryClip(ClipData.newPlainText(
                        null,
                        "http://app.news.example/shoujikehuduan/shareweb/baoliao/baoliao.php?client=android&id="
                                + this.activity.detailValues
                                .getAsString("id")));
                // The toast reports a successful copy before the dialog closes.
                Toast.makeText(this.activity, "复制成功", Toast.LENGTH_SHORT).show();
                this.activity.shareDialog.dismiss();
                this.activity.barcodeView.setVisibility(View.GONE);
                break;
        }
    }
}
