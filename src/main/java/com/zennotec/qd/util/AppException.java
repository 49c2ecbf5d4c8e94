/*
 * Checked exception whose constructors only pass message and cause through to Exception.
 */
package com.zennotec.qd.util;

class AppException extends Exception {
	
	public AppException() { super(); }           //调用父类Exception的构造方法 
	
	public AppException(String message) { super(message); } 
	
	public AppException(String message, Throwable cause) { super(message, cause); }
	
	public AppException(Throwable cause) { super(cause); }
	
}
