/*
 * Click handler for skipping the guide: it closes the guide through the owning activity's
 * onBackPressed.
 */
package com.zennotec.qd.activity;

import android.view.View;

// 引导页：跳过引导，关闭引导页回到主界面
class GuideQuitListener implements View.OnClickListener {
	
	private final GuideActivity.GuidePagerAdapter adapter;
	
	GuideQuitListener(GuideActivity.GuidePagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		// The same call as GuideEnterListener, so skipping and entering behave alike.
		adapter.activity.onBackPressed();
	}
}
