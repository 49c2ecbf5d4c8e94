/*
 * Shows a long, centred toast built from a custom layout. In day mode it uses the night page
 * colour as its background, and in any other mode the day colour.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

public class ToastHelper {
	private Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void showToast(String text) {
		// A new view and a new Toast are made on every call, and nothing cancels an earlier toast.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view  = layoutInflater.inflate(R.layout.custom_toast_laout, null);
		LinearLayout toastLayout = (LinearLayout) view.findViewById(R.id.ll_main);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		String theme = QDApplication.themeMode;
		// Any theme other than "day", including null, gets the day background; the text colour is
		// left to the layout.
		if(TextUtils.equals(theme, "day")){
			toastLayout.setBackgroundColor(context.getResources().getColor(R.color.night_theme_act_bg_color));
		}else {
			toastLayout.setBackgroundColor(context.getResources().getColor(R.color.act_bg_color));
		}
		textView.setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}
}
