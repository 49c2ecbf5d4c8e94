/*
 * Lets the user pick a large, middle or small font size, stored as l, m or s under currentFontSize
 * in the font preferences. onCreate checks the button that matches the stored value, defaulting to
 * m, and only then registers the change listener, so restoring the selection does not write it
 * back. Each later change is saved at once with commit. The back button, the back key and a
 * rightward fling on the page all close it with a slide-out animation.
 */
package com.zennotec.qd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.util.S;

public class FontSizeActivity extends StackManageActivity implements
		OnClickListener, OnCheckedChangeListener, OnTouchListener {
	private ImageView ibtn_back;
	private RadioButton radio_setting_large, radio_setting_middle,
			radio_setting_small;
	private RadioGroup rg_setting;
	private SharedPreferences sp;
	private LinearLayout ll_fontsize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fontsize);
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		ll_fontsize = (LinearLayout) findViewById(R.id.ll_fontsize);
		rg_setting = (RadioGroup) findViewById(R.id.rg_setting);
		radio_setting_large = (RadioButton) findViewById(R.id.radio_setting_large);
		radio_setting_middle = (RadioButton) findViewById(R.id.radio_setting_middle);
		radio_setting_small = (RadioButton) findViewById(R.id.radio_setting_small);

		sp = getSharedPreferences("font", Context.MODE_PRIVATE);
		// A stored value other than l, m or s matches no case and leaves all three buttons
		// unchecked.
		switch (sp.getString("currentFontSize", "m")) {
		case "l":
			radio_setting_large.setChecked(true);
			break;
		case "m":
			radio_setting_middle.setChecked(true);
			break;
		case "s":
			radio_setting_small.setChecked(true);
			break;
		}

		rg_setting.setOnCheckedChangeListener(this);
		ibtn_back.setOnClickListener(this);

		mGestureDetector = new GestureDetector(this,
				new SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							final float velocityX, float velocityY) {
						final float distanceX = e2.getX() - e1.getX();
						final float distanceY = e2.getY() - e1.getY();
						// A fling passes only if it moves rightward faster than 800 px/s, covers
						// more than 200 px and is more horizontal than vertical. For example,
						// moving 250 px right and 300 px down fails the last test.
						if (velocityX > 800 && distanceX > 200
								&& Math.abs(distanceX) > Math.abs(distanceY)) {
							S.i("右滑");
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
		// Only touches on the ll_fontsize layout reach the swipe detector.
		ll_fontsize.setOnTouchListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	private GestureDetector mGestureDetector = null;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radio_setting_large) {
			// Saves the new size as soon as a button is checked; commit writes synchronously on
			// the UI thread.
			sp.edit().putString("currentFontSize", "l").commit();
		} else if (checkedId == R.id.radio_setting_middle) {
			sp.edit().putString("currentFontSize", "m").commit();
		} else if (checkedId == R.id.radio_setting_small) {
			sp.edit().putString("currentFontSize", "s").commit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
