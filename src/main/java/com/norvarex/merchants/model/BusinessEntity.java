/*
 * Describes one business location: identifiers, name, picture address, coordinates, geohash,
 * remarks, date and a number, all kept as strings behind plain accessors. toString returns only
 * the name, so list widgets that render items through toString show just that name.
 */
package com.norvarex.merchants.model;

public class BusinessEntity {
	private String areaIdString;
	private String bIdString;
	private String bNameString;
	private String picurl;
	/**
	 * Longitude and latitude are strings, so they must be parsed, for example with
	 * Double.parseDouble, before any distance math. A null or empty value would throw at that
	 * parse.
	 */
	private String longitude;
	private String latitude;
	private String geohash;
	private String remarks;
	private String sdate;
	private String number;

	/**
	 * Yields null until setbNameString is called, since no default name is assigned.
	 */
	@Override
	public String toString() {
		return bNameString;
	}

	public String getAreaIdString() {
		return areaIdString;
	}

	public void setAreaIdString(String areaIdString) {
		this.areaIdString = areaIdString;
	}

	public String getbIdString() {
		return bIdString;
	}

	public void setbIdString(String bIdString) {
		this.bIdString = bIdString;
	}

	public String getbNameString() {
		return bNameString;
	}

	public void setbNameString(String bNameString) {
		this.bNameString = bNameString;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getGeohash() {
		return geohash;
	}

	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
