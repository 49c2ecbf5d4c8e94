/*
 * A text view that always reports itself focused, so a marquee set on it keeps scrolling without
 * real focus; it loads the FZLT.TTF font from assets when created from XML.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动字幕控件
 * **/
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context);
	}

	/**
	 * 让textview获取到焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
	
	/**
	 * 设置自定义字体
	 * @param context 上下文
	 */
	public void setTypeface(Context context) {
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/FZLT.TTF");
		setTypeface(font);
	}
}
