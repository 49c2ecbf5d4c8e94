/*
 * Shows the prompt layout with a new RainView only if MainActivity is still on top when the
 * delayed task runs; each run adds another RainView to promptLayout.
 */
package com.zennotec.qd.activity;

import android.view.View;

import com.zennotec.qd.view.RainView;

class PopupShowRunnable implements Runnable {
	
	private final PopupCallback callback;
	
	PopupShowRunnable(PopupCallback callback)
	{
		this.callback = callback;
	}
	
	public void run()
	{
		if (callback.activity.isTopActivity("MainActivity"))
		{
			callback.activity.promptLayout.setVisibility(View.VISIBLE);
			RainView rv = new RainView(callback.activity, "");
			callback.activity.promptLayout.addView(rv);
		}
	}
}
