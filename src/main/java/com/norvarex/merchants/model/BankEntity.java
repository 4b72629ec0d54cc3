/*
 * Holds one bank record as four plain string fields, each with a getter and setter. Nothing is
 * validated or derived, so any value, null included, is stored and returned exactly as given.
 */
package com.norvarex.merchants.model;

public class BankEntity {
	private String bankName;
	private String id;
	private String shorName;
	private String status;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShorName() {
		return shorName;
	}

	public void setShorName(String shorName) {
		this.shorName = shorName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
