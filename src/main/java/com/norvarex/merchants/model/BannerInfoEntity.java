/*
 * Holds one banner as four strings: a link, an image URL, a title and an ID. Unlike several of the
 * other models, it is not Serializable.
 */
package com.norvarex.merchants.model;

public class BannerInfoEntity {
	private String urlString;
	private String imgurlString;
	private String contentString;//标题。
	
	/**
	 * Leaves all four fields null.
	 */
	public BannerInfoEntity(){
		
	}
	
	/**
	 * Sets only the link and the image URL; contentString and idString stay null until their
	 * setters run.
	 */
	public BannerInfoEntity(String urlString,String imgurlString){
		this.urlString=urlString;
		this.imgurlString=imgurlString;
	}
	
	public String getUrlString() {
		return urlString;
	}
	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	public String getImgurlString() {
		return imgurlString;
	}
	public void setImgurlString(String imgurlString) {
		this.imgurlString = imgurlString;
	}
	
	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getIdString() {
		return idString;
	}

	public void setIdString(String idString) {
		this.idString = idString;
	}

	private String idString;//原id.
	
	@Override
	public String toString() {
		return "BannerInfoEntity [urlString=" + urlString + ", imgurlString="
				+ imgurlString + ", contentString=" + contentString
				+ ", idString=" + idString + "]";
	}
	
}
