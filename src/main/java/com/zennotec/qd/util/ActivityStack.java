/*
 * Keeps one lazily created, process-wide stack of SwipeBackActivity instances that callers push
 * and remove, so other code can reach the newest one or close them all. Null arguments are
 * ignored, and getTopActivity returns null rather than throwing when the stack is empty.
 */
package com.zennotec.qd.util;

import com.zennotec.qd.activity.SwipeBackActivity;

import java.util.Stack;

public class ActivityStack {
	private static ActivityStack instance = null;

	private Stack<SwipeBackActivity> activities;

	private ActivityStack() {
		activities = new Stack<SwipeBackActivity>();
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public SwipeBackActivity getTopActivity() {
		return !activities.empty() ? activities.peek() : null;
	}

	// The top activity is only removed from the stack; all others are finished.
	public void finishAll() {
		if (!activities.empty()) {
			activities.pop();
		}
		while (!activities.empty()) {
			SwipeBackActivity activity = activities.pop();
			activity.finish();
		}
	}

	public void pushActivity(SwipeBackActivity activity) {
		addToStack(activity);
	}

	public void removeActivity(SwipeBackActivity activity) {
		removeFromStack(activity);
	}

	private void addToStack(SwipeBackActivity activity) {
		if (activity != null) {
			activities.push(activity);
		}
	}

	private void removeFromStack(SwipeBackActivity activity) {
		if (activity != null) {
			if (!activities.empty() && activities.contains(activity)) {
				// Stack.remove drops only the first equal entry counting from the bottom, so an
				// activity pushed twice keeps one entry.
				activities.remove(activity);
			}
		}
	}
}
