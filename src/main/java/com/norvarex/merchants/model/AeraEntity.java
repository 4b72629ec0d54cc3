/*
 * Carries one city record as string fields: its ID, name, parent city ID, status, hot flag,
 * pinyin, quhao and first letter. The accessors only copy values in and out, and toString prints
 * all eight fields.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class AeraEntity implements Serializable{//城市实体类
	
	private static final long serialVersionUID = 1127116003714287072L;
	/**
	 * Every field starts as null, so a getter returns null for anything not yet set. Status and
	 * the hot flag are kept as strings, so callers compare text, not booleans.
	 */
	private String areaIdString;//城市ID
	public String getAreaIdString() {
		return areaIdString;
	}
	public void setAreaIdString(String areaIdString) {
		this.areaIdString = areaIdString;
	}
	public String getAreaNameString() {
		return areaNameString;
	}
	public void setAreaNameString(String areaNameString) {
		this.areaNameString = areaNameString;
	}
	public String getAreaPidString() {
		return areaPidString;
	}
	public void setAreaPidString(String areaPidString) {
		this.areaPidString = areaPidString;
	}
	public String getStutaString() {
		return stutaString;
	}
	public void setStutaString(String stutaString) {
		this.stutaString = stutaString;
	}
	public String getIshotString() {
		return ishotString;
	}
	public void setIshotString(String ishotString) {
		this.ishotString = ishotString;
	}
	public String getSdataString() {
		return sdataString;
	}
	public void setSdataString(String sdataString) {
		this.sdataString = sdataString;
	}
	public String getQuhaoString() {
		return quhaoString;
	}
	public void setQuhaoString(String quhaoString) {
		this.quhaoString = quhaoString;
	}
	private String areaNameString;//城市名字
	/**
	 * Holding the parent's ID rather than a reference means cities are chained upward by looking
	 * up each ID in turn; nothing here checks that the ID exists.
	 */
	private String areaPidString;//上级城市ID
	public String getFirstCharString() {
		return firstCharString;
	}
	public void setFirstCharString(String firstCharString) {
		this.firstCharString = firstCharString;
	}
	private String stutaString;//状态
	private String ishotString;//是否热门
	private String sdataString;//城市拼音
	private String quhaoString;
	private String firstCharString;//首字母
	@Override
	public String toString() {
		return "AeraEntity [areaIdString=" + areaIdString + ", areaNameString="
				+ areaNameString + ", areaPidString=" + areaPidString
				+ ", stutaString=" + stutaString + ", ishotString="
				+ ishotString + ", sdataString=" + sdataString
				+ ", quhaoString=" + quhaoString + ", firstCharString="
				+ firstCharString + "]";
	}
}
