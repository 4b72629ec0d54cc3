/*
 * Wraps an int code in an event object; REFRESH_LISTVIEW_INFO (0) is the only code defined here.
 */
package com.norvarex.merchants.model.eventbus;

public class EventFlag {
	
	public static final int REFRESH_LISTVIEW_INFO = 0x00;
	
	private int infoCode;
	
	public EventFlag(int infoCode) {
		super();
		this.infoCode = infoCode;
	}

	public int getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(int infoCode) {
		this.infoCode = infoCode;
	}
	
}
