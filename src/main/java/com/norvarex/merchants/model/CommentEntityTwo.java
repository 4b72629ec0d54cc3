/*
 * Holds a reply's text and date as two strings behind plain accessors. It is Serializable, so it
 * can be passed in an Intent or a Bundle.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

/**
 * 商家对评论的回复
 */
public class CommentEntityTwo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String sdate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
}
