/*
 * Serializable record for one item with id, subject, user name and publish date, each read through
 * a getter, plus a list of BaoLiaoComments.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BaoLiao implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String subject;
	private String uname;
	private String pubdate;
	/**
	 * Starts as an empty list when built by the constructor.
	 */
	private ArrayList<BaoLiaoComments> comments = new ArrayList<BaoLiaoComments>();

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getUname() {
		return uname;
	}

	public String getPubdate() {
		return pubdate;
	}

	public ArrayList<BaoLiaoComments> getComments() {
		return comments;
	}
}
