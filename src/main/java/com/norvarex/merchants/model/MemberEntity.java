/*
 * Holds one member's id, name, sex, level, time, icon address and phone, each a string with a
 * plain getter and setter. Level and sex are text, not numbers, so comparisons against them need
 * string equality. Any field that was never set stays null.
 */
package com.norvarex.merchants.model;

/**
 * 会员
 */
public class MemberEntity {
	private String memberId;
	private String name;
	private String memberSex;
	private String memberLevel;
	/**
	 * Stored as the raw string given; no date parsing or format check happens here.
	 */
	private String time;
	private String iconUrl;
	private String phone;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
