/*
 * Describes one staff account: identity, login, contact and work fields, numeric order, payment
 * and amount fields, and a selection flag. The three constructors fill different subsets. The
 * empty one leaves strings null, numbers 0 and ischeck false. The nine-argument one sets identity
 * and login fields, and the three-argument one sets only aid, fullname and ischeck. Every other
 * field is filled through setters. It is Serializable, so instances can be passed between screens
 * in an Intent or a Bundle.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class StaffEntity implements Serializable {
	/**
	 * Kept at 1 so serialized instances still match after recompiling. If fields are added or
	 * removed while it stays the same, older serialized copies load with default values for the
	 * fields they lack.
	 */
	private static final long serialVersionUID = 1L;
	private String aid;
	private int type;
	private String account;
	private String password;
	private String fullname;
	private String nname;
	private String remarks;
	private String phone;
	private String workno;
	private String sdate;
	private String sellername;
	private String payid;
	private int bfirst;
	private int codeid;
	private int ordertype;
	/**
	 * The only long field here; the other ids are strings or ints, so converting between them
	 * needs explicit parsing or casting.
	 */
	private long bid;
	/**
	 * amount and money are doubles, so sums built from them carry binary rounding; for example,
	 * 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double amount;
	private double money;
	/**
	 * Defaults to false and is set only by the three-argument constructor or by setIscheck.
	 */
	private boolean ischeck;

	public StaffEntity() {
	}

	/**
	 * Leaves sdate, sellername, payid, ischeck and every numeric field at their defaults: null,
	 * false or 0.
	 */
	public StaffEntity(String aid, int type, String account, String password, String fullname, String nname,
			String remarks, String phone, String workno) {
		this.aid = aid;
		this.type = type;
		this.account = account;
		this.password = password;
		this.fullname = fullname;
		this.nname = nname;
		this.remarks = remarks;
		this.phone = phone;
		this.workno = workno;
	}

	/**
	 * Fills only aid, fullname and ischeck. Every other field keeps its default, for example type
	 * 0 and account null.
	 */
	public StaffEntity(String aid, String fullname, boolean ischeck) {
		this.aid = aid;
		this.fullname = fullname;
		this.ischeck = ischeck;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getNname() {
		return nname;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWorkno() {
		return workno;
	}

	public void setWorkno(String workno) {
		this.workno = workno;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public int getBfirst() {
		return bfirst;
	}

	public void setBfirst(int bfirst) {
		this.bfirst = bfirst;
	}

	public int getCodeid() {
		return codeid;
	}

	public void setCodeid(int codeid) {
		this.codeid = codeid;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
