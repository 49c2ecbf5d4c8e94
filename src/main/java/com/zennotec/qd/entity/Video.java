/*
 * A serializable value object describing one video entry: get/set pairs over its fields, one
 * nested VideoComments object and an isPlaying flag. Nothing is validated or converted, and every
 * value except comments and isPlaying is a String, so callers parse any numbers themselves.
 */
package com.zennotec.qd.entity;

import java.io.Serializable;

public class Video implements Serializable {
	/**
	 * Fixed so serialized Video objects remain readable across compatible class changes; changing
	 * it breaks previously serialized instances.
	 */
	private static final long serialVersionUID = -1534064886305514384L;

	private String id;
	private String subject;
	private String cate;
	private String memo;
	private String img;
	private String date;
	private String newstype;
	private String url;
	private String cnm;
	private String pubdate;
	/**
	 * Stored and returned by reference; it stays null until setComments is called.
	 */
	private VideoComments comments;
	/**
	 * Starts false; the isPlaying/setPlaying pair follows the JavaBeans naming for boolean
	 * properties, so bean tools see a property named playing.
	 */
	private boolean isPlaying;
	private String click;
	private String vmin;
	private String source;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNewstype() {
		return newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCnm() {
		return cnm;
	}

	public void setCnm(String cnm) {
		this.cnm = cnm;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public VideoComments getComments() {
		return comments;
	}

	public void setComments(VideoComments comments) {
		this.comments = comments;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getVmin() {
		return vmin;
	}

	public void setVmin(String vmin) {
		this.vmin = vmin;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
