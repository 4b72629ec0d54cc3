/*
 * Holds one comment picture record: an integer id and parent id, plus a name, two image addresses
 * and a date as strings. Only id, picsurl and picurl can be read back. pid, picname and sdate have
 * setters but no getters here. It is Serializable, so it can be passed in an Intent or a Bundle.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

/**
 * 评论图片（原图picurl，缩略图picsurl）
 */
public class CommentEntityPic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int pid;
	private String picname;
	private String picsurl;
	private String picurl;
	private String sdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getPicsurl() {
		return picsurl;
	}

	public void setPicsurl(String picsurl) {
		this.picsurl = picsurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
}
