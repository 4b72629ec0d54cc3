/*
 * Carries the details of one bound bank card as fourteen string fields, each read and written
 * through a plain getter and setter with no checks or conversions. Because it implements
 * Serializable with a fixed serialVersionUID, an instance can travel in an Intent extra or a
 * Bundle between screens. Every field must stay serializable for that to keep working.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

/**
 * 绑定银行卡的信息
 */
public class BankInfoEntity implements Serializable {
	/**
	 * Fixed at 1 so that serialized copies keep matching this class. Changing it makes copies
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String bankId;
	private String bankName;
	private String shortName;
	private String state;
	private String city;
	/**
	 * Kept as text like every other field here, so any code value stored in it has to be compared
	 * as a string, not as a number.
	 */
	private String cardType;
	private String address;
	/**
	 * An unset field stays null, so a caller testing it with ispublic.equals(...) would throw;
	 * comparing from the literal side avoids that.
	 */
	private String ispublic;
	private String papersType;
	private String papersId;
	private String phone;
	private String bindType;
	private String operateType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getPapersType() {
		return papersType;
	}

	public void setPapersType(String papersType) {
		this.papersType = papersType;
	}

	public String getPapersId() {
		return papersId;
	}

	public void setPapersId(String papersId) {
		this.papersId = papersId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
}
