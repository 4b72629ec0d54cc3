/*
 * Runs only the shared response unwrapping from BaseEntity and returns false, after logging, when
 * that step throws a JSONException; flag is ignored.
 */
package com.norvarex.merchants.model;

import com.norvarex.merchants.base.BaseEntity;
import com.norvarex.util.helper.L;

import org.json.JSONException;

public class CommonEntity extends BaseEntity {

	@Override
	public boolean parseJsonData(String data, int flag) {
		boolean success = true;
		try {
			data = super.parseJsonFromResponse(data);
		} catch (JSONException e) {
			e.printStackTrace();
			L.e("CommonEntity 解析错误", e);
			success = false;
		}
		return success;
	}
}
