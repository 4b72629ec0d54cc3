package com.norvarex.merchants.base;

import com.norvarex.util.helper.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类基类
 */
public abstract class BaseEntity {
	/**
	 * Integer.MIN_VALUE means not parsed. It stays so for empty input.
	 */
	public int state = Integer.MIN_VALUE; // 状态码
	public String info;
	
	/**
	 * 解析json文件
	 * @param json
	 * @return response
	 * @throws JSONException
	 */
	public String parseJsonFromResponse(String json) throws JSONException {

		String response = "";
		if (StringFormatUtil.isEmpty(json)) {
			response = "";
		}else {
			JSONObject jsonObject = new JSONObject(json);
			// getInt throws JSONException if "state" is absent, while info and response fall back
			// to "".
			state = jsonObject.getInt("state");
			info = jsonObject.optString("info");
			response = jsonObject.optString("response");
		}
		return response;
	}
	@Override
	public String toString() {
		return "BaseEntity [state=" + state + ", info=" + info + "]";
	}
	
	
}
