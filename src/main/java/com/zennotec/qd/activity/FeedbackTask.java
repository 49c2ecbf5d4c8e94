/*
 * Posts the feedback form in the background and reports back to FanKuiActivity. Message, phone,
 * mail and version name are collected when the task is built. doInBackground sends them and
 * returns the trimmed body of a 200 reply, or null otherwise. onPostExecute stores that value on
 * the activity and signals its handler.
 */
package com.zennotec.qd.activity;

import android.os.AsyncTask;

import com.zennotec.qd.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 提交意见反馈：把留言、电话、邮箱和版本名以表单 POST 到留言板接口，
 * 服务器返回的文本（"1" 为成功）存入 activity.resultCode，再通知 FeedbackHandler（what=1）。
 */
class FeedbackTask extends AsyncTask<String, Void, String> {

	private final FanKuiActivity activity;
	/**
	 * Filled once in the constructor; doInBackground only reads it.
	 */
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	FeedbackTask(FanKuiActivity activity)
	{
		this.activity = activity;
		// 输入框在主线程读取
		params.add(new BasicNameValuePair("content", activity.messageEdit.getText().toString()));
		params.add(new BasicNameValuePair("phone", activity.phoneEdit.getText().toString()));
		params.add(new BasicNameValuePair("mail", activity.mailEdit.getText().toString()));
		params.add(new BasicNameValuePair("version", activity.versionName));
	}

	@Override
	protected String doInBackground(String... args)
	{
		// A new client per run; it is shut down in the finally block.
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			HttpPost post = new HttpPost(AppConfig.LIUYAN_URL);
			// UTF-8 form encoding keeps Chinese text in the message intact.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			BasicHttpParams httpParams = new BasicHttpParams();
			// 15 s for connecting and 15 s for each read; a timeout ends in the catch and a null
			// result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			client.setParams(httpParams);

			HttpResponse response = client.execute(post);
			// Any status other than 200 falls through to return null.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				// Trimmed so a reply such as "1" followed by a newline compares equal to "1".
				return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including exceptions, so the connections are released.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		// null here means the post failed or the status was not 200.
		activity.resultCode = result;
		// The handler reads resultCode when it gets what=1.
		activity.handler.sendEmptyMessage(1);
	}
}
