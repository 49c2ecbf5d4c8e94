/*
 * Adds nothing to HeaderGetThread; every request runs through its inherited run unchanged.
 */
package com.zennotec.qd.net;

import android.os.Handler;

class PlainGetThread extends HeaderGetThread {
	
	PlainGetThread(int messageWhat, Handler handler, String url, String encoding) {
		super(messageWhat, handler, url, encoding);
	}
	
}
