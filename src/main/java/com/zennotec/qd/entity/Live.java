/*
 * A serializable value object for one item: plain fields with get/set pairs, plus a nested list of
 * LiveRefer entries and a hide flag. Setters store exactly what they are given and nothing is
 * validated, so any reference field, including refer, stays null until it is set.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Live implements Serializable {
	/**
	 * Fixed so that serialized Live objects still deserialize after compatible class changes;
	 * changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5305338414367117622L;

	private String member_avatar;
	private String like;
	private int mark_like;
	private String member_id;
	private String content;
	private String lid;
	private int editor;
	/**
	 * Held and handed out by reference: getRefer returns this same list, so a caller that adds to
	 * it changes this Live.
	 */
	private ArrayList<LiveRefer> refer;
	private int is_refer;
	private String created_at;
	private String images;
	private String member_name;
	private String video;
	private String top;

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public int getEditor() {
		return editor;
	}

	public void setEditor(int editor) {
		this.editor = editor;
	}

	public ArrayList<LiveRefer> getRefer() {
		return refer;
	}

	public void setRefer(ArrayList<LiveRefer> refer) {
		this.refer = refer;
	}

	public int getIs_refer() {
		return is_refer;
	}

	public void setIs_refer(int is_refer) {
		this.is_refer = is_refer;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public int getMark_like() {
		return mark_like;
	}

	public void setMark_like(int mark_like) {
		this.mark_like = mark_like;
	}

	/**
	 * The only field with a non-default start value: a new Live begins hidden (true) until
	 * setHide(false) is called, while a deserialized one takes the value stored in the stream.
	 */
	private boolean isHide = true;

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

}
