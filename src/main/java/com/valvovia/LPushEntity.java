/*
 * Push message that Gson fills from the server's JSON by field name and that travels between
 * components as a Serializable Intent extra. It has getters only, so its values come solely from
 * deserialization. Keys missing from the JSON leave int fields at 0 and string fields null.
 */
package com.valvovia;

import java.io.Serializable;

/**
 * 推送消息. 服务器推送的 JSON 字段名与属性名相同
 */
public class LPushEntity implements Serializable {
	/**
	 * A fixed id keeps entities that were serialized earlier readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 通知 id */
	private int pushId;
	private String pushTitle;
	private String pushContent;
	/** 1 打开应用, 2 打开网页 (action), 3 打开指定页面 (activity) */
	private int openType;
	private String action;
	/** 6 首页, 7 提现失败, 8 商家信息 */
	private int activity;
	private String moneyNumber;
	/** 目标客户端, 2 为商户端 */
	private int client;
	/** 0 声音, 1 振动, 2 灯光 */
	private int hintType;
	private String date;
	/**
	 * Has no documented code list, unlike openType, activity and hintType.
	 */
	private int pushType;

	public int getPushId() {
		return pushId;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public int getOpenType() {
		return openType;
	}

	public String getAction() {
		return action;
	}

	public int getActivity() {
		return activity;
	}

	public String getMoneyNumber() {
		return moneyNumber;
	}

	public int getClient() {
		return client;
	}

	public int getHintType() {
		return hintType;
	}

	public String getDate() {
		return date;
	}

	public int getPushType() {
		return pushType;
	}

	@Override
	public String toString() {
		return "LPushEntity [pushId=" + pushId + ", pushTitle=" + pushTitle + ", pushContent=" + pushContent
				+ ", openType=" + openType + ", action=" + action + ", activity=" + activity + ", moneyNumber="
				+ moneyNumber + ", client=" + client + ", hintType=" + hintType + ", date=" + date
				+ ", pushType=" + pushType + "]";
	}
}
