/*
 * Holds one review: author name, text, date, cid and uid, the merchant score, like count and
 * picture count, a total with four branch counts, and two lists, one of CommentEntityTwo items and
 * one of CommentEntityPic items. It is built either empty and then filled by setters, or all at
 * once by the fifteen-argument constructor. The accessors only copy values, and toString prints
 * every field, including the contents of each list.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentEntity implements Serializable{
	/**
	 * Fixed so that serialized reviews stay readable after class edits; changing it makes older
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8852992556074763561L;
	private String nname;
	private String content;
	private String sdate;
	private int cid;
	private int uid;
	
	private int number;//商家评分
		private int praisecount;//点赞
		/**
		 * Nothing here derives piccount from mPicList, so the count and the list size can differ;
		 * a caller that needs both must set both.
		 */
		private int piccount;//评论中有几张相关图片
		private int total;
		private int hbranch;
		private int fbranch;
		private int kbranch;
		private int jbranch;
		
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; both
	 * lists stay null after the no-argument constructor.
	 */
	private ArrayList<CommentEntityTwo> mItemList;
	private ArrayList<CommentEntityPic> mPicList;
	
	public CommentEntity() {
		super();
	}
	
	
	public String getNname() {
		return nname;
	}


	public void setNname(String nname) {
		this.nname = nname;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getSdate() {
		return sdate;
	}


	public void setSdate(String sdate) {
		this.sdate = sdate;
	}


	public int getCid() {
		return cid;
	}


	public void setCid(int cid) {
		this.cid = cid;
	}


	public int getUid() {
		return uid;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}


	public int getNumber() {
		return number;
	}


	public void setNumber(int number) {
		this.number = number;
	}


	public int getPraisecount() {
		return praisecount;
	}


	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}


	public int getPiccount() {
		return piccount;
	}


	public void setPiccount(int piccount) {
		this.piccount = piccount;
	}


	public int getTotal() {
		return total;
	}


	public void setTotal(int total) {
		this.total = total;
	}


	public int getHbranch() {
		return hbranch;
	}


	public void setHbranch(int hbranch) {
		this.hbranch = hbranch;
	}


	public int getFbranch() {
		return fbranch;
	}


	public void setFbranch(int fbranch) {
		this.fbranch = fbranch;
	}


	public int getKbranch() {
		return kbranch;
	}


	public void setKbranch(int kbranch) {
		this.kbranch = kbranch;
	}


	public int getJbranch() {
		return jbranch;
	}


	public void setJbranch(int jbranch) {
		this.jbranch = jbranch;
	}


	public ArrayList<CommentEntityTwo> getmItemList() {
		return mItemList;
	}


	public void setmItemList(ArrayList<CommentEntityTwo> mItemList) {
		this.mItemList = mItemList;
	}


	public ArrayList<CommentEntityPic> getmPicList() {
		return mPicList;
	}


	public void setmPicList(ArrayList<CommentEntityPic> mPicList) {
		this.mPicList = mPicList;
	}


	/**
	 * Arguments follow field order: three strings, then nine ints from cid to jbranch, then the
	 * two lists. Swapping two adjacent ints, such as hbranch and fbranch, compiles without error
	 * but stores the values in the wrong fields.
	 */
	public CommentEntity(String nname, String content, String sdate, int cid,
			int uid, int number, int praisecount, int piccount, int total,
			int hbranch, int fbranch, int kbranch, int jbranch,
			ArrayList<CommentEntityTwo> mItemList,
			ArrayList<CommentEntityPic> mPicList) {
		super();
		this.nname = nname;
		this.content = content;
		this.sdate = sdate;
		this.cid = cid;
		this.uid = uid;
		this.number = number;
		this.praisecount = praisecount;
		this.piccount = piccount;
		this.total = total;
		this.hbranch = hbranch;
		this.fbranch = fbranch;
		this.kbranch = kbranch;
		this.jbranch = jbranch;
		this.mItemList = mItemList;
		this.mPicList = mPicList;
	}


	/**
	 * Concatenating a list calls ArrayList.toString, which prints each element through its own
	 * toString; a null list prints as "null".
	 */
	@Override
	public String toString() {
		return "CommentEntity [nname=" + nname + ", content=" + content
				+ ", sdate=" + sdate + ", cid=" + cid + ", uid=" + uid
				+ ", number=" + number + ", praisecount=" + praisecount
				+ ", piccount=" + piccount + ", total=" + total + ", hbranch="
				+ hbranch + ", fbranch=" + fbranch + ", kbranch=" + kbranch
				+ ", jbranch=" + jbranch + ", mItemList=" + mItemList
				+ ", mPicList=" + mPicList + "]";
	}
	
	
	
	
}
