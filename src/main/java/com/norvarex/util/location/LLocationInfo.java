/*
 * Serializable holder for one place: an address, a map coordinate, a name, a city and an optional
 * list of nearby places of the same type. Fields are filled through constructors or setters, and
 * toString also prints the nested list, so nearby entries appear inline.
 */
package com.norvarex.util.location;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定位信息 实体类
 */
public class LLocationInfo implements Serializable {
	private static final long serialVersionUID = 3514206288989808430L;
	private String address;
	private LatLng point;
	private String name;
	/**
	 * Nearby places, each itself an LLocationInfo. The caller's list is stored, not a copy, and it
	 * stays null unless a four- or five-argument constructor or the setter fills it.
	 */
	private ArrayList<LLocationInfo> nearLocations;
	private String city;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public LLocationInfo() {}
	/**
	 * This form leaves nearLocations and city null; the four-argument form below still leaves city
	 * null.
	 */
	public LLocationInfo(String address, LatLng point,String name) {
		this.address = address;
		this.point = point;
		this.name = name;
	}
	public LLocationInfo(String address, LatLng point,String name,ArrayList<LLocationInfo> nearLocations) {
		this.address = address;
		this.point = point;
		this.name = name;
		this.nearLocations = nearLocations;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public LatLng getPoint() {
		return point;
	}
	public void setPoint(LatLng point) {
		this.point = point;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<LLocationInfo> getNearLocations() {
		return nearLocations;
	}
	public void setNearLocations(ArrayList<LLocationInfo> nearLocations) {
		this.nearLocations = nearLocations;
	}
	public LLocationInfo(String address, LatLng point, String name,
			ArrayList<LLocationInfo> nearLocations, String city) {
		super();
		this.address = address;
		this.point = point;
		this.name = name;
		this.nearLocations = nearLocations;
		this.city = city;
	}
	@Override
	public String toString() {
		return "LLocationInfo [address=" + address + ", point=" + point
				+ ", name=" + name + ", nearLocations=" + nearLocations
				+ ", city=" + city + "]";
	}
	
}
