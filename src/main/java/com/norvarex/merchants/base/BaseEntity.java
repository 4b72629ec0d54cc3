/*
 * Base for response entities: it reads the shared state and info envelope from a JSON reply, and
 * it can fill a subclass's own fields from JSON by name.
 */
package com.norvarex.merchants.base;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.norvarex.util.helper.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 实体类基类
 */
public abstract class BaseEntity {
	/**
	 * Integer.MIN_VALUE marks that no reply has set the state yet; empty input to
	 * parseJsonFromResponse leaves it unchanged.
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
			state = jsonObject.getInt("state");
			info = jsonObject.optString("info");
			response = jsonObject.optString("response");
		}
		return response;
	}
	/**
	 * 用json按字段名（同Gson）填充本对象，成功返回true；子类按type覆盖
	 */
	public boolean parseJsonData(String json, int type) {
		final BaseEntity self = this;
		try {
			// The instance creator hands this object to Gson, so fields are written into it rather
			// than into a new instance. Empty input yields null, which returns false, and any
			// parse error also returns false.
			return new GsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<BaseEntity>() {
				@Override
				public BaseEntity createInstance(Type t) {
					return self;
				}
			}).create().fromJson(json, getClass()) != null;
		} catch (Exception e) {
			return false;
		}
	}
	@Override
	public String toString() {
		return "BaseEntity [state=" + state + ", info=" + info + "]";
	}
	
	
}
