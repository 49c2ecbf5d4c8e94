/*
 * Click handler for entering from the guide pages: it closes the guide through the owning
 * activity's onBackPressed.
 */
package com.zennotec.qd.activity;

import android.view.View;

// 引导页：最后一页点击进入，关闭引导页回到主界面
class GuideEnterListener implements View.OnClickListener {
	
	private final GuideActivity.GuidePagerAdapter adapter;
	
	GuideEnterListener(GuideActivity.GuidePagerAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		// The same call as GuideQuitListener, so entering and skipping behave alike.
		adapter.activity.onBackPressed();
	}
}
