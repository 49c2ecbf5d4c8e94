/*
 * Watches the registration WebView for the account page URL that follows signup; reaching it
 * closes the WebView, retitles the screen for login and shows a short success toast.
 */
package com.zennotec.qd.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class RegisterWebViewClient extends WebViewClient {
	
	private final LoginActivity activity;
	
	RegisterWebViewClient(LoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean returnValue = false;
		
		if(TextUtils.equals(url, "http://passport.sample-portal.example/people/per"))
		{
			view.setVisibility(View.GONE);
			activity.titleView.setText("登录新闻网通行证");
			Toast.makeText(activity, "注册成功！", Toast.LENGTH_SHORT).show();
			// Returning true stops the WebView from loading that page; every other URL goes to the
			// default handling.
			returnValue = true;
		}
		else
		{
			returnValue = super.shouldOverrideUrlLoading(view, url);
		}
		
		return returnValue;
	}
}
