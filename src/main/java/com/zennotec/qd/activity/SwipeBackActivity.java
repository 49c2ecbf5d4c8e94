/*
 * Base activity for screens that close with an edge swipe. onCreate makes the status bar
 * translucent when the app flag is set, pushes the activity onto ActivityStack, and sets up the
 * swipe layout. onDestroy removes the activity from the stack before the superclass teardown.
 */
package com.zennotec.qd.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.util.ActivityStack;
import com.zennotec.qd.view.swipebacklayout.SwipeBackLayout;
import com.zennotec.qd.view.swipebacklayout.app.SwipeBackActivityBase;

public class SwipeBackActivity extends SwipeBackActivityBase {

	protected SwipeBackLayout swipeBackLayout;

	@Override
	@SuppressLint("InlinedApi") 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (QDApplication.translucentStatusBar) {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Each push here is matched by removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        // The swipe edge is a tenth of the screen width; a 1080 px screen gives 108 px.
        swipeBackLayout.setEdgeSize(QDApplication.screenWidth/10);
    }
	@Override
	protected void onDestroy() {
		// The activity leaves the stack before super.onDestroy runs.
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	public void onSwipeSetupDone() {

	}
}
