/*
 * Handles the share popup in AtlasActivity. It builds a share link from the launch intent's id and
 * shares it to one of four platforms, with the first picture's link as the image, or copies the
 * link to the clipboard. Each handled button then dismisses actionPopup and hides barcodeView;
 * unhandled ids do nothing.
 */
package com.zennotec.qd.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zennotec.qd.R;

class ShareClickListener implements View.OnClickListener {
	
	final AtlasActivity activity;
	
	ShareClickListener(AtlasActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Entry 0 of pictures supplies the image URL for every share.
		ContentValues current = activity.pictures.get(0);
		
		if(current != null)
		{
			String imgUrl = current.getAsString("link");
			// The id and title come from AtlasActivity's static launchIntent rather than from this
			// instance.
			String newsId = AtlasActivity.launchIntent.getStringExtra("id");
			String title = AtlasActivity.launchIntent.getStringExtra("title");
			String link = "http://app.sample-portal.example/plus/view.php?aid=" + newsId;
			
			switch(v.getId())
			{
			case R.id.ll_weixin:
				// Only the final argument differs between the platform buttons: WEIXIN,
				// WEIXIN_CIRCLE, SINA or QQ.
				activity.shareHelper.shareShortUrl(title, title, imgUrl, link, true, "WEIXIN");
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			
			case R.id.ll_pengyouquan:
				activity.shareHelper.shareShortUrl(title, title, imgUrl, link, true, "WEIXIN_CIRCLE");
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			
			case R.id.ll_weibo:
				activity.shareHelper.shareShortUrl(title, title, imgUrl, link, true, "SINA");
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			
			case R.id.ll_qq:
				activity.shareHelper.shareShortUrl(title, title, imgUrl, link, true, "QQ");
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			
			case R.id.ll_two:
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			
			case R.id.ll_copy:
				ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// ClipData.newPlainText accepts a null label; only the plain link text is copied.
				ClipData clipData = ClipData.newPlainText(null, link);
				clipboardManager.setPrimaryClip(clipData);
				Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
				activity.actionPopup.dismiss();
				activity.barcodeView.setVisibility(View.GONE);
				break;
			}
		}
	}
}
