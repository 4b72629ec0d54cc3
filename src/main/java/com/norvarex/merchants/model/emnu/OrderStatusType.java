/*
 * Maps the numeric order-status codes returned by the interface to constants carrying Chinese
 * display labels, and maps a label back to its code.
 */
package com.norvarex.merchants.model.emnu;

public enum OrderStatusType {

	// 0 待支付
	// 1 验证分账成功
	// 2 已返现
	// 3 已验证
	// 4 申请退款中
	// 5 已退款
	// 6 取消退款,
	// 7 已申诉
	// 8 驳回退款
	// 9 返利中
	// 10 申诉失败
	// 11 退款处理中
	// 12 其他
	// 13 同意退款
	// 14 错误状态

	NEED_PAY("待支付"), HAD_PAY("验证分账"), HAD_PAYBACK("已返现"), HAD_CONSUME(
			"已验证 "), REFUNDING("申请退款中"), HAD_REFUND("已退款"),
	HAD_CANCEL_MANUAL("取消退款"), HAD_CANCEL_AUTO("已申诉")

	, HAD_APPEAL("驳回退款"),

	HAD_OTHER("返利中"),

	HAD_APPLE_FAIL("申诉失败"), CALLBACK_GOING("退款处理中"), OTHER("其他"), HAD_AGREE("同意退款"), ERROR(
			"错误状态"),;

	private final String value;

	private OrderStatusType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	// value 为接口返回的状态码
	public static OrderStatusType valueOf(int value) {
		// Codes 0 to 13 each map to one constant in declaration order. Fourteen and every other
		// value, negatives included, fall to ERROR, so valueOf(14) and valueOf(99) both give
		// ERROR.
		switch (value) {
		case 0:
			return NEED_PAY;
		case 1:
			return HAD_PAY;
		case 2:
			return HAD_PAYBACK;
		case 3:
			return HAD_CONSUME;
		case 4:
			return REFUNDING;
		case 5:
			return HAD_REFUND;
		case 6:
			return HAD_CANCEL_MANUAL;
		case 7:
			return HAD_CANCEL_AUTO;
		case 8:
			return HAD_APPEAL;
		case 9:
			return HAD_OTHER;
		case 10:
			return HAD_APPLE_FAIL;
		case 11:
			return CALLBACK_GOING;
		case 12:
			return OTHER;
		case 13:
			return HAD_AGREE;
		default:
			return ERROR;
		}

	}

	/**
	 * Looks up a code by exact label match. OTHER's label has no branch, and any unrecognised or
	 * null text also yields 12, so valueOfStr(valueOf(n).getValue()) returns n for every n from 0
	 * to 14.
	 */
	public static int valueOfStr(String status) {

		if ("待支付".equals(status)) {
			return 0;
		} else if ("验证分账".equals(status)) {
			return 1;
		} else if ("已返现".equals(status)) {
			return 2;
		} else if ("已验证 ".equals(status)) {
			return 3;
		} else if ("申请退款中".equals(status)) {
			return 4;
		} else if ("已退款".equals(status)) {
			return 5;
		} else if ("取消退款".equals(status)) {
			return 6;
		} else if ("已申诉".equals(status)) {
			return 7;
		} else if ("驳回退款".equals(status)) {
			return 8;
		} else if ("返利中".equals(status)) {
			return 9;
		} else if ("申诉失败".equals(status)) {
			return 10;
		} else if ("退款处理中".equals(status)) {
			return 11;
		} else if ("同意退款".equals(status)) {
			return 13;
		} else if ("错误状态".equals(status)) {
			return 14;
		} else
			return 12;

	}

}
