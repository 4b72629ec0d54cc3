/*
 * Holds one bank-account record as plain strings in two parallel groups. The bs-prefixed fields
 * are the outgoing card's name, account number, icon, card number, account type and bank type, as
 * the inline comments describe. A cm-prefixed set has the same six suffixes, with cId beside bId.
 * Every field starts as an empty string and every accessor only reads or writes its field, so
 * nothing here checks or links the two groups. The object is Serializable, and toString prints all
 * fourteen fields.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class AccountInfoEntity implements Serializable{//银行账户信息

	/**
	 * Fixed so that Java serialization can read instances written earlier; changing it makes those
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -715511793349992797L;
	
	/**
	 * The empty-string defaults mean a getter returns "" rather than null until its setter is
	 * called, unless that setter is passed null.
	 */
	private String bId="";//账户ID
	private String bsbankname="";//出帐银行卡名字
	private String bsbanknum="";//出帐银行卡账号
	private String bsbankpic="";//出帐银行卡图标
	private String bsnum="";//出帐银行卡卡号
	private String bstype="";//出帐账户类型
	private String bsbanktype="";//出帐银行类型
	private String cId="";
	private String cmbankname="";
	private String cmbanknum="";
	private String cmbankpic="";
	private String cmnum="";
	private String cmtype="";
	private String cmbanktype="";
			
    /**
     * These accessor names keep the lowercase letter after get and set (getbId, setcId), unlike
     * the capitalised names of the other properties.
     */
    public String getbId() {
		return bId;
	}
	public void setbId(String bId) {
		this.bId = bId;
	}
	
	public String getcId() {
		return cId;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public String getBsbankname() {
			return bsbankname;
		}
		public void setBsbankname(String bsbankname) {
			this.bsbankname = bsbankname;
		}
		public String getBsbanknum() {
			return bsbanknum;
		}
		public void setBsbanknum(String bsbanknum) {
			this.bsbanknum = bsbanknum;
		}
		public String getBsbankpic() {
			return bsbankpic;
		}
		public void setBsbankpic(String bsbankpic) {
			this.bsbankpic = bsbankpic;
		}
		public String getBsnum() {
			return bsnum;
		}
		public void setBsnum(String bsnum) {
			this.bsnum = bsnum;
		}
		public String getBstype() {
			return bstype;
		}
		public void setBstype(String bstype) {
			this.bstype = bstype;
		}	
		
		public String getCmbankname() {
			return cmbankname;
		}
		public void setCmbankname(String cmbankname) {
			this.cmbankname = cmbankname;
		}
		public String getCmbanknum() {
			return cmbanknum;
		}
		public void setCmbanknum(String cmbanknum) {
			this.cmbanknum = cmbanknum;
		}
		public String getCmbankpic() {
			return cmbankpic;
		}
		public void setCmbankpic(String cmbankpic) {
			this.cmbankpic = cmbankpic;
		}
		public String getCmnum() {
			return cmnum;
		}
		public void setCmnum(String cmnum) {
			this.cmnum = cmnum;
		}
		public String getCmtype() {
			return cmtype;
		}
		public void setCmtype(String cmtype) {
			this.cmtype = cmtype;
		}
		/**
		 * Static, so it returns the class constant without needing an instance.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public String getBsbanktype() {
			return bsbanktype;
		}
		public void setBsbanktype(String bsbanktype) {
			this.bsbanktype = bsbanktype;
		}
		public String getCmbanktype() {
			return cmbanktype;
		}
		public void setCmbanktype(String cmbanktype) {
			this.cmbanktype = cmbanktype;
		}
		@Override
		public String toString() {
			return "AccountInfoEntity [bId=" + bId + ", bsbankname="
					+ bsbankname + ", bsbanknum=" + bsbanknum + ", bsbankpic="
					+ bsbankpic + ", bsnum=" + bsnum + ", bstype=" + bstype
					+ ", bsbanktype=" + bsbanktype + ", cId=" + cId
					+ ", cmbankname=" + cmbankname + ", cmbanknum=" + cmbanknum
					+ ", cmbankpic=" + cmbankpic + ", cmnum=" + cmnum
					+ ", cmtype=" + cmtype + ", cmbanktype=" + cmbanktype + "]";
		}
	
}
