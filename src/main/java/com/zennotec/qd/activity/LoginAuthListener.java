/*
 * Handles the callbacks of the social login SDK. It shows the loading dialog when authorisation
 * starts, turns the returned profile map into a JSON string for each platform, and posts it with a
 * platform code to the login endpoint, where the activity's loginHandler takes the reply. Errors
 * and cancels close the dialog and show a toast.
 */
package com.zennotec.qd.activity;

import android.widget.Toast;

import com.zennotec.qd.net.HttpRequests;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 第三方登录授权回调
 *
 */
class LoginAuthListener implements UMAuthListener {

	final LoginActivity activity;
	
	LoginAuthListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart(SHARE_MEDIA platform) {
		// The dialog is not shown on a finishing activity.
		if (!activity.isFinishing()) {
			activity.loadingDialog.show();
		}
	}
	
	@Override
	public void onComplete(SHARE_MEDIA platform, int action,
			Map<String, String> data) {
		// The JSON is built by concatenation, and every value goes through quote so that quotes
		// and backslashes in names stay valid.
		String oauth = "{";
		if (platform == SHARE_MEDIA.SINA) {
			oauth += "\"userface\": " + quote(data.get("iconurl"))
					+ ",\"username\": " + quote(data.get("name"));
			oauth += ",\"location\": " + quote(data.get("location"))
					+ ",\"gender\": " + quote(data.get("gender"));
			oauth += ",\"openid\": " + quote(data.get("uid")) + "}";
		} else if (platform == SHARE_MEDIA.QQ) {
			oauth += "\"userface\": " + quote(data.get("iconurl"))
					+ ",\"username\": " + quote(data.get("name"));
			oauth += ",\"location\": " + quote(data.get("city"))
					+ ",\"gender\": " + quote(data.get("gender"));
			oauth += ",\"openid\": " + quote(data.get("uid")) + "}";
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			oauth += "\"openid\": " + quote(data.get("openid"))
					+ ",\"nickname\": " + quote(data.get("name"));
			oauth += ",\"sex\": " + quote(data.get("gender")) + ",\"city\": "
					+ quote(data.get("city"));
			oauth += ",\"unionid\": " + quote(data.get("uid"))
					+ ",\"headimgurl\": " + quote(data.get("iconurl")) + "}";
		}
		// Each platform has its own sns query value and its own vender code. For any other
		// platform both values stay empty.
		String snsStr = "";
		String venderStr = "";
		if (platform == SHARE_MEDIA.SINA) {
			snsStr = "sina";
			venderStr = "1";
		} else if (platform == SHARE_MEDIA.QQ) {
			snsStr = "tencent";
			venderStr = "0";
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			snsStr = "wechat";
			venderStr = "2";
		}
		String url = "http://app.citynews.example/shoujikehuduan/interface_login_othernew.php?sns="
				+ snsStr + "&product=qdinhand";
		List<NameValuePair> formData = new ArrayList<NameValuePair>();
		formData.add(new BasicNameValuePair("oauth", oauth));
		formData.add(new BasicNameValuePair("vender", venderStr));
		// The loading dialog stays open here. This listener does not close it after a completed
		// authorisation.
		HttpRequests.postFormIfConnected(activity, 0,
				activity.loginHandler, url, formData, null);
	}

	/**
	 * 转义为JSON字符串值，null 仍写作 "null"
	 */
	private static String quote(String value) {
		// String.valueOf turns a missing entry into "null", which is then quoted, so the server
		// receives the string "null" and not JSON null.
		return JSONObject.quote(String.valueOf(value));
	}

	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		// Both onError and onCancel close the dialog only when it exists and is showing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, "授权失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT)
			 .show();
	}

}
