/*
 * Serializable record holding one comment's message, read through its getter.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;

public class BaoLiaoComments implements Serializable {
	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}
}
