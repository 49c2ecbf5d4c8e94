/*
 * Closes the popup that WriteBaoLiaoTipRunnable showed, reaching the activity through that
 * runnable.
 */
package com.zennotec.qd.activity;

class WriteBaoLiaoTipDismissRunnable implements Runnable {
	final WriteBaoLiaoTipRunnable owner;

	WriteBaoLiaoTipDismissRunnable(WriteBaoLiaoTipRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.optionsDialog.dismiss();
	}
}
