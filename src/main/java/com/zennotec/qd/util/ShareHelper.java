/*
 * Shares a link to social platforms through the UMeng SDK after shortening it. shareShortUrl shows
 * a loading dialog and requests a short link from the Weibo short-URL service, handing the reply
 * to a ShortUrlHandler, which dismisses the dialog and calls one of the four platform methods.
 * Each of those builds a ShareAction whose outcome goes to one shared ShareListener. The host
 * activity must forward onActivityResult to handleActivityResult so the SDK receives platform
 * results.
 */
package com.zennotec.qd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.view.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.net.URLEncoder;

public class ShareHelper {

	LoadingDialog progressDialog;
	Activity activity;
    MissionManager stat;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        progressDialog = new LoadingDialog(activity, R.style.dialog_normal);
        stat = new MissionManager(activity);
    }
	
	final void shareSina(String title, String content, String imageUrl, String shortUrl) {

		UMImage image;
		// An empty or null image URL falls back to the launcher icon; all four share methods
		// repeat this fallback.
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			image = new UMImage(activity, imageUrl);
		}

		// Weibo gets plain text plus an image rather than a web card, so the link reaches it only
		// inside content, where ShortUrlHandler has appended it.
		new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(content)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
	}

	final void shareQq(String title, String content, String imageUrl, String shortUrl) {
		
		UMImage image;
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			image = new UMImage(activity, imageUrl);
		}
		
		// QQ and both WeChat methods wrap the short link in a web card carrying title, thumbnail
		// and description.
		UMWeb web = new UMWeb(shortUrl);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(content);
		
		new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
	}
	
	final void shareWeixinCircle(String title, String content, String imageUrl, String shortUrl) {
		
		UMImage image;
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			image = new UMImage(activity, imageUrl);
		}
		
		UMWeb web = new UMWeb(shortUrl);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(content);
		new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
	}
	
	final void shareWeixin(String title, String content, String imageUrl, String shortUrl) {
		
		UMImage image;
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			image = new UMImage(activity, imageUrl);
		}
		
		UMWeb web = new UMWeb(shortUrl);
		web.setTitle(title);
		web.setThumb(image);
		web.setDescription(content);
		new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
	}

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void shareShortUrl(String title, String content, String imageUrl, String url, boolean isBigPic, String cate) {
		
		// The long URL, with #bigpic appended when requested, is encoded as a whole so the
		// fragment stays inside the url_long value: x/y with isBigPic becomes x%2Fy%23bigpic.
		String requestUrl = "https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long="
			+ URLEncoder.encode(url + (isBigPic ? "#bigpic" : ""));
		progressDialog.setMessage("生成分享，请稍后…");
		progressDialog.show();
		// cate travels to the handler, which matches it against SINA, QQ, WEIXIN and WEIXIN_CIRCLE
		// to pick the platform.
		HttpRequests.getSimple(0, new ShortUrlHandler(this, cate, title, content, imageUrl), requestUrl);
	}

    /**
     * One listener per helper, shared by every share; it only stores this, and reads activity and
     * stat later in callbacks, after the constructor has set them.
     */
    private UMShareListener shareListener = new ShareListener(this);

    /**
     * Returns false when it hid the keyboard, and true when nothing had focus or a window token,
     * or when an exception was caught and printed.
     */
    protected boolean hideSoftInput() {
        try {
            InputMethodManager m = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
