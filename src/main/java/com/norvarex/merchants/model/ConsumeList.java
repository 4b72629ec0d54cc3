/*
 * Holds consumption records parsed from a server response and builds the request parameters for
 * fetching one page of them. With flag 1, parseJsonData unwraps the response through the base
 * class, reads the "orders" array and appends each element that ConsumeEntity parses with flag 1.
 * Any other flag does nothing and returns true. Callers read the results through
 * getConsumeEntities or get(position).
 */
package com.norvarex.merchants.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norvarex.merchants.base.BaseEntity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.L;
import com.norvarex.util.http.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:消费记录列表
 */
public class ConsumeList extends BaseEntity {

	/**
	 * Entries accumulate across parseJsonData calls, since nothing here clears the list.
	 */
	private List<ConsumeEntity> entities = new ArrayList<ConsumeEntity>();

	@Override
	public boolean parseJsonData(String data, int flag) {
		boolean success = true;
		switch (flag) {
			// 消费记录的解析（指定了type为1）
			case 1:
				try {
					data = super.parseJsonFromResponse(data);
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("orders");
					// A missing "orders" key makes getJSONArray throw, which the catch below turns
					// into false. An empty array also returns false.
					if (array == null || array.length() == 0) {
						return false;
					}
					for (int i = 0; i < array.length(); i++) {
						ConsumeEntity entity = new ConsumeEntity();
						// Elements that fail to parse are skipped rather than failing the whole
						// list, so the list can be shorter than the array.
						if (entity.parseJsonData(array.getString(i), 1)) {
							entities.add(entity);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.e("ConsumeList解析错误", e);
					return false;
				}
				break;

			default:
				break;
			}
		return success;
	}

	public ArrayList<ConsumeEntity> getConsumeEntities() {
		// The cast holds because the field is always initialised as an ArrayList. The caller
		// receives the live list.
		return (ArrayList<ConsumeEntity>) entities;
	}

	/**
	 * Description: 消费记录的请求参数
	 * @param context 上下文参数
	 * @param sessionToken 用户令牌
	 * @param odertype 订单类型
	 * @param count 数量
	 * @param page 分页
	 * @param sdate 日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static BaseRequest getConsumeListRequestParams(Context context, String sessionToken, int odertype, int count,
			int page, String sdate) {
		// Numbers are sent as decimal strings (page 2 becomes "2"), and sdate is passed through as
		// given.
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		request.put("sessiontoken", sessionToken);
		request.put("odertype", odertype + "");
		request.put("count", count + "");
		request.put("page", page + "");
		request.put("sdate", sdate);
		return request;
	}

	public ConsumeEntity get(int position) {
		return entities.get(position);
	}
}
