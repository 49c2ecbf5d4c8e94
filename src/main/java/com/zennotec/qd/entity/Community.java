/*
 * Serializable record for a community topic with getter and setter pairs. Every field, including
 * the ids and click count, is a String, so callers must parse numbers themselves.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;

public class Community implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topic_id;
	private String board_id;
	private String name;
	private String author;
	private String time;
	/**
	 * Kept as text; a value that is not a number is not checked here.
	 */
	private String click_num;
	/**
	 * Picture reference as given, unchecked.
	 */
	private String pic;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getBoard_id() {
		return board_id;
	}

	public void setBoard_id(String board_id) {
		this.board_id = board_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
