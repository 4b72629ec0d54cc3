/*
 * Holds one withdrawal record as strings with plain accessors: time, rebate, poundage, remaining
 * rebate and outside rebate. It is Serializable without a declared serialVersionUID, so Java
 * derives one from the class shape, and any field change alters it.
 */
package com.norvarex.merchants.model;

import com.norvarex.merchants.base.BaseEntity;

import java.io.Serializable;

public class IncomeWithdrawEntitiy extends BaseEntity implements Serializable{
	private String time;
	private String acctountRebate;
	private String poundage;
	private String rebateRemaine;
	private String outsideRebate;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAcctountRebate() {
		return acctountRebate;
	}
	public void setAcctountRebate(String acctountRebate) {
		this.acctountRebate = acctountRebate;
	}
	public String getOutsideRebate() {
		return outsideRebate;
	}
	public void setOutsideRebate(String outsideRebate) {
		this.outsideRebate = outsideRebate;
	}
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
	public String getRebateRemaine() {
		return rebateRemaine;
	}
	public void setRebateRemaine(String rebateRemaine) {
		this.rebateRemaine = rebateRemaine;
	}
}
