/*
 * Holds one message: an integer id plus date, image, state, subtitle and title strings, all behind
 * plain accessors with no validation.
 */
package com.norvarex.merchants.model;

/**
 * 消息（m_state为"0"表示未读）
 */
public class MessageEntity {
	/**
	 * Defaults to 0 until set, so an unset id cannot be told apart from a real id of 0.
	 */
	private int m_id;
	private String m_date;
	private String m_img;
	/**
	 * Null until set, so test it as "0".equals(m_state); calling m_state.equals on an unset entity
	 * would throw.
	 */
	private String m_state;
	private String m_subtitle;
	private String m_title;

	public int getM_id() {
		return m_id;
	}

	public void setM_id(int m_id) {
		this.m_id = m_id;
	}

	public String getM_date() {
		return m_date;
	}

	public void setM_date(String m_date) {
		this.m_date = m_date;
	}

	public String getM_img() {
		return m_img;
	}

	public void setM_img(String m_img) {
		this.m_img = m_img;
	}

	public String getM_state() {
		return m_state;
	}

	public void setM_state(String m_state) {
		this.m_state = m_state;
	}

	public String getM_subtitle() {
		return m_subtitle;
	}

	public void setM_subtitle(String m_subtitle) {
		this.m_subtitle = m_subtitle;
	}

	public String getM_title() {
		return m_title;
	}

	public void setM_title(String m_title) {
		this.m_title = m_title;
	}
}
