/*
 * A loading dialog whose content view is inflated once, in the constructor. setMessage sets the
 * text and also recolours the rounded background and the text for the current day or night theme.
 * A touch outside the dialog does not close it.
 */
package com.zennotec.qd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

/**
 * 自定义加载框.
 */

public class LoadingDialog extends Dialog{
	
	private View contentView;
	private Context context;
	private RelativeLayout rootLayout;
	private TextView messageView;
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}
	
	private void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_main_dialog);
	    messageView = (TextView) contentView.findViewById(R.id.tv_message_dialog);
	    setContentView(contentView);
	    // Only outside touches are blocked; the back key can still cancel, because cancelable
	    // itself is left unchanged.
	    this.setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		// The layout's root background must be a GradientDrawable, otherwise this cast throws
		// ClassCastException.
		GradientDrawable mDrawable = (GradientDrawable) rootLayout.getBackground();
		String theme = QDApplication.themeMode;
		// Any theme value other than "day", including null, gets the night colours.
		if(TextUtils.equals(theme, "day")){
			mDrawable.setColor(context.getResources().getColor(R.color.act_bg_color));
			messageView.setTextColor(context.getResources().getColor(R.color.news_title));
		}else {
			mDrawable.setColor(context.getResources().getColor(R.color.night_theme_act_bg_color));
			messageView.setTextColor(context.getResources().getColor(R.color.night_theme_news_item_title_text_color));
		}
		
	}

	
}
