/*
 * Single-method callback through which a caller receives an LLocationInfo result.
 */
package com.norvarex.util.location;

public interface LLSearchCallBack {
	public void getLocationInfo(LLocationInfo info);
}
