/*
 * Holds one withdrawal record: money, time, balance, actual amount and charge, plus three type
 * strings, all plain strings with matching getters and setters.
 */
package com.norvarex.merchants.model;

/**
 * 提现记录
 */
public class WithdrawEntity {
	/**
	 * Amounts are kept as the strings received, not as numbers. Any arithmetic, such as money
	 * minus charge, needs parsing first, and a null or empty value would make that parse throw.
	 */
	private String money;
	private String time;
	private String balanceamount;
	private String actualamount;
	private String charge;
	/**
	 * type, showType and incomeType are separate strings with no link enforced between them;
	 * setting one does not change the others.
	 */
	private String type;
	private String showType;
	private String incomeType;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBalanceamount() {
		return balanceamount;
	}

	public void setBalanceamount(String balanceamount) {
		this.balanceamount = balanceamount;
	}

	public String getActualamount() {
		return actualamount;
	}

	public void setActualamount(String actualamount) {
		this.actualamount = actualamount;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public void setIncomeType(String incomeType) {
		this.incomeType = incomeType;
	}
}
