/*
 * Shows a menu of convenience-service tiles, each of which opens CustomerWebActivity on a fixed
 * web address. onClick builds one ContentValues with an empty title and image and ispush false,
 * adds the tile's url, and passes it through ActivityLauncher as the "data" extra with a
 * slide-left animation. The back button and the back key both finish with a slide-right animation.
 * The StatService calls in onResume and onPause tie page tracking to the lifecycle.
 */
package com.zennotec.qd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.util.ActivityLauncher;

public class BianMinActivity extends SwipeBackActivity implements View.OnClickListener{
	
	private ImageView backButton;
    private LinearLayout busLayout;
    private LinearLayout roadLayout;
    private LinearLayout violationLayout;
    private LinearLayout paymentLayout;
    private LinearLayout queryLayout;
    private LinearLayout providentFundLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmin);
		backButton = (ImageView) findViewById(R.id.ibtn_back);
		busLayout = (LinearLayout) findViewById(R.id.ll_gongjiao);
		roadLayout = (LinearLayout) findViewById(R.id.ll_lukuang);
		violationLayout = (LinearLayout) findViewById(R.id.ll_weizhang);
		paymentLayout = (LinearLayout) findViewById(R.id.ll_jiaofei);
		queryLayout = (LinearLayout) findViewById(R.id.ll_chaoxi);
		providentFundLayout = (LinearLayout) findViewById(R.id.ll_gongjijin);
		
		backButton.setOnClickListener(this);
		busLayout.setOnClickListener(this);
		roadLayout.setOnClickListener(this);
		violationLayout.setOnClickListener(this);
		paymentLayout.setOnClickListener(this);
		queryLayout.setOnClickListener(this);
		providentFundLayout.setOnClickListener(this);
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
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		// The intent and base values are built on every click, the back button included, where
		// they go unused.
		Intent intent = new Intent(this, CustomerWebActivity.class);
		ContentValues values = new ContentValues();
		// These three keys are common to every tile; only url differs between cases.
		values.put("title", "");
		values.put("img", "");
		values.put("ispush", false);
		switch (v.getId()) {
			case R.id.ibtn_back:
				// Finishing here mirrors onBackPressed, so the exit animation is the same.
				finish();
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				break;
			case R.id.ll_gongjiao:
				// Each tile case follows the same steps: add the url, attach the values, launch,
				// then slide left, the reverse of the exit slide.
				values.put("url", "http://bus.portal.example/m");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.ll_lukuang:
				values.put("url", "http://8848.portal.example/lknew");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.ll_weizhang:
				values.put("url", "http://8848.portal.example/wzcx/wzcx.html");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.ll_jiaofei:
				values.put("url", "http://8848.portal.example/jiaofei");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.ll_chaoxi:
				values.put("url", "http://tools.portal.example/wap/w/cx/k");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
			case R.id.ll_gongjijin:
				values.put("url", "http://8848.portal.example/gjj");
				intent.putExtra("data", values);
				ActivityLauncher.startActivity(this,intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				break;
		}
	}

 }
