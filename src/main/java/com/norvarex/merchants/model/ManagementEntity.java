/*
 * Immutable once built: the constructor sets all three fields and only getters follow. img stores
 * the int passed as imgRes.
 */
package com.norvarex.merchants.model;

/**
 * 管理页的一个功能入口：编号、名称、图标
 */
public class ManagementEntity {
	private int id;
	private String name;
	private int img;

	public ManagementEntity(int id, String name, int imgRes) {
		this.id = id;
		this.name = name;
		this.img = imgRes;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImg() {
		return img;
	}
}
