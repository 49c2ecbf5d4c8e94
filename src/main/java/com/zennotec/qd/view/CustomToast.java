/*
 * Shows a message in a toast built from a custom layout, placed at the right edge, centred
 * vertically and kept for the long duration; each call inflates a fresh view and creates a new
 * Toast.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennotec.qd.R;

public class CustomToast {

	private Context context;
	
	public CustomToast(Context context){
		this.context=context;
	}
	public void showCustomToast(String msg){
		View view=LayoutInflater.from(this.context).inflate(R.layout.custom_toast_laout, null);
		TextView textView=(TextView) view.findViewById(R.id.textView1);
		textView.setText(msg);
		Toast toast=new Toast(this.context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
		toast.setView(view);
		toast.show();
	}
}
