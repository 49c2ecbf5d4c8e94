package com.zennotec.qd.util;

public class TraceLog {
	public static final String TAG = "System.out.lyn";

	public final static void logCaller(String msg) {
		StackTraceElement trace[] = Thread.currentThread().getStackTrace();
		// Index 3 skips the stack-walking frames and logCaller itself, which leaves the method
		// that called it.
		StackTraceElement enclosingTrace = trace[3];
	}
}
