package com.zennotec.qd.util;

public class TraceLog {
	public static final String TAG = "System.out.lyn";

	public final static void logCaller(String msg) {
		StackTraceElement trace[] = Thread.currentThread().getStackTrace();
		// The frame after logCaller's own is the method that called it; how many stack-walking
		// frames come before it differs between runtimes.
		int i = 0;
		while (!"logCaller".equals(trace[i].getMethodName())) i++;
		StackTraceElement enclosingTrace = trace[i + 1];
	}
}
