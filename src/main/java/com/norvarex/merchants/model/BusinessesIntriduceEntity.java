/*
 * Holds up to six picture URLs for a business in fixed slots a through f, and is Serializable so
 * it can be passed as a whole object. Its only constructor takes all six values in that order, and
 * toString prints them in the same order.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class BusinessesIntriduceEntity implements Serializable {
	
	private static final long serialVersionUID = 5362887570694914698L;

	private String picUrla;
	private String picUrlb;
	private String picUrlc;
	private String picUrld;
	private String picUrle;
	private String picUrlf;
	
	public String getPicUrla() {
		return picUrla;
	}
	public void setPicUrla(String picUrla) {
		this.picUrla = picUrla;
	}
	public String getPicUrlb() {
		return picUrlb;
	}
	public void setPicUrlb(String picUrlb) {
		this.picUrlb = picUrlb;
	}
	public String getPicUrlc() {
		return picUrlc;
	}
	public void setPicUrlc(String picUrlc) {
		this.picUrlc = picUrlc;
	}
	public String getPicUrld() {
		return picUrld;
	}
	public void setPicUrld(String picUrld) {
		this.picUrld = picUrld;
	}
	public String getPicUrle() {
		return picUrle;
	}
	public void setPicUrle(String picUrle) {
		this.picUrle = picUrle;
	}
	public String getPicUrlf() {
		return picUrlf;
	}
	public void setPicUrlf(String picUrlf) {
		this.picUrlf = picUrlf;
	}

	/**
	 * No no-argument constructor is declared, so every new instance must be given all six
	 * arguments. Pass null for an unused slot, since nothing here checks or compacts them.
	 */
	public BusinessesIntriduceEntity(String picUrla, String picUrlb,
			String picUrlc, String picUrld, String picUrle, String picUrlf) {
		super();
		this.picUrla = picUrla;
		this.picUrlb = picUrlb;
		this.picUrlc = picUrlc;
		this.picUrld = picUrld;
		this.picUrle = picUrle;
		this.picUrlf = picUrlf;
	}
	
	@Override
	public String toString() {
		return "BusinessesIntriduceEntity [picUrla=" + picUrla + ", picUrlb="
				+ picUrlb + ", picUrlc=" + picUrlc + ", picUrld=" + picUrld
				+ ", picUrle=" + picUrle + ", picUrlf=" + picUrlf + "]";
	}

	
}
