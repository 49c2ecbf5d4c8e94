/*
 * Serializable record for a referenced live entry; its content, time, images, member name and
 * video are read through getters.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;

public class LiveRefer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String created_at;
	/**
	 * A single String, not a list; any splitting into several images is left to the caller.
	 */
	private String images;
	private String member_name;
	private String video;

	public String getContent() {
		return content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getImages() {
		return images;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getVideo() {
		return video;
	}
}
