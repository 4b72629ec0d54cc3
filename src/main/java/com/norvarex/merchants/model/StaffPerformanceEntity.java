/*
 * Holds one staff member's performance row: identity strings, a user count kept as a string, and
 * today's order count as an int. aid, type and nname can only be set here, not read back. The
 * other five fields have both getters and setters.
 */
package com.norvarex.merchants.model;

/**
 * 员工绩效
 */
public class StaffPerformanceEntity {
	private String aid;
	private String type;
	private String nname;
	private String remarks;
	private String fullname;
	private String workno;
	/**
	 * usercount is text while todayorder is an int, so summing or comparing the two needs
	 * usercount parsed first. Parsing an unset, null value would throw.
	 */
	private String usercount;
	private int todayorder;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getWorkno() {
		return workno;
	}

	public void setWorkno(String workno) {
		this.workno = workno;
	}

	public String getUsercount() {
		return usercount;
	}

	public void setUsercount(String usercount) {
		this.usercount = usercount;
	}

	public int getTodayorder() {
		return todayorder;
	}

	public void setTodayorder(int todayorder) {
		this.todayorder = todayorder;
	}
}
