/*
 * Serializable node of a city-code tree. Each entry pairs a display name with an integer code and
 * may hold a list of child entries of the same type, so one root can carry a nested hierarchy.
 */
package com.norvarex.util.location;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市编码-实体类
 */
public class LCityCodeInfo implements Serializable {
	private static final long serialVersionUID = -4710797703287979514L;
	private String cityName;
	private int cityCode;
	/**
	 * Child entries. This is null when the no-arg or two-argument constructor is used, and the
	 * list is stored as given rather than copied.
	 */
	private ArrayList<LCityCodeInfo> subList;
	
	public LCityCodeInfo() {}
	public LCityCodeInfo(String cityName,int cityCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
	}
	public LCityCodeInfo(String cityName,int cityCode,ArrayList<LCityCodeInfo> subList) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.subList = subList;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getCityCode() {
		return cityCode;
	}
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	public ArrayList<LCityCodeInfo> getSubList() {
		return subList;
	}
	public void setSubList(ArrayList<LCityCodeInfo> subList) {
		this.subList = subList;
	}
	@Override
	public String toString() {
		return "LCityCodeInfo [cityName=" + cityName + ", cityCode=" + cityCode + ", subList=" + subList + "]";
	}
}
