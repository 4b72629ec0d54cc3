/*
 * Holds a merchant's introduction data: name, Wi-Fi and parking flags, opening hours, description,
 * recommended dishes, phone, category, tips and pictures. Pictures come in two forms, a list of
 * CommentEntityPic items and a single picimgStr string, and nothing here keeps the two in step.
 * The class is neither Serializable nor given a toString, so printing it shows only Java's default
 * class-and-hash text.
 */
package com.norvarex.merchants.model;

import java.util.List;

public class BusinessesIntroduceEntity {
	
	private String sellername;//商家名字
	/**
	 * An unset int reads 0, so under the 0/1 rule iswifi and isparking report "no" until they are
	 * set; genre, category and agio_agio likewise default to 0.
	 */
	private int iswifi;//是否有WIFI(0没有；1有)
	private int isparking;//是否有停车位(0没有；1有)
	private String sdate;//	营业时间
	private String introduce;//	商家介绍中文
	private String dishes;//	推荐菜
	private List<CommentEntityPic> picimg;
	private String tel;
	private int genre;
	private String categoryname;
	private int category;
	private int agio_agio;
	private String sellertips;
	public String getPicimgStr() {
		return picimgStr;
	}
	public void setPicimgStr(String picimgStr) {
		this.picimgStr = picimgStr;
	}
	private String picimgStr;//评论图片
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getSellername() {
		return sellername;
	}
	public void setSellername(String sellername) {
		this.sellername = sellername;
	}
	public int getIswifi() {
		return iswifi;
	}
	public void setIswifi(int iswifi) {
		this.iswifi = iswifi;
	}
	public int getIsparking() {
		return isparking;
	}
	public void setIsparking(int isparking) {
		this.isparking = isparking;
	}
	public String getSdate() {
		return sdate;
	}
	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getDishes() {
		return dishes;
	}
	public void setDishes(String dishes) {
		this.dishes = dishes;
	}
	/**
	 * Returns the stored list itself, so any change a caller makes to it shows in this object; it
	 * is null until setPicimg is called.
	 */
	public List<CommentEntityPic> getPicimg() {
		return picimg;
	}
	public void setPicimg(List<CommentEntityPic> picimg) {
		this.picimg = picimg;
	}
	public int getGenre() {
		return genre;
	}
	public void setGenre(int genre) {
		this.genre = genre;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getAgio_agio() {
		return agio_agio;
	}
	public void setAgio_agio(int agio_agio) {
		this.agio_agio = agio_agio;
	}
	public String getSellertips() {
		return sellertips;
	}
	public void setSellertips(String sellertips) {
		this.sellertips = sellertips;
	}
	

}
