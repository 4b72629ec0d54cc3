/*
 * Holds sales and dividend totals plus an order count, and the static factory parses it from a
 * JSON string with Gson.
 */
package com.norvarex.merchants.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class SmartRountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public double alldividend;//close:累计销售金额 // open:总分销累计
	public double ydividend;//close:预计我的分成  // open:我的总销售
	public double amounttotal;//close:总销售金额   //open:柜台验证分成
	public int ordercount;

	/**
	 * The JSON keys must match the field names, and any key missing from the JSON leaves its field
	 * at zero, since Gson fills the bean created by the implicit no-argument constructor.
	 */
	public static SmartRountBean createSmartBean(String data) {
		Gson gson = new Gson();
		SmartRountBean smartBean = gson.fromJson(data, new TypeToken<SmartRountBean>() {
		}.getType());
		return smartBean;
	}
	@Override
	public String toString() {
		return "SmartRountBean [alldividend=" + alldividend + ", ydividend="
				+ ydividend + ", amounttotal=" + amounttotal + ", ordercount="
				+ ordercount + "]";
	}



}
