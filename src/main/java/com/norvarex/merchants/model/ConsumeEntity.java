/*
 * Models one consumption order read from JSON. createConsumeEntity parses the JSON with Gson into
 * the public fields, then sets status and ordertype to one shared value. A second set of
 * string-based accessors maps other names onto those same fields, parsing or formatting numbers
 * along the way, so both styles read and write the same state. Integer constants name the flag
 * values, and ProList holds one discounted dish line.
 */
package com.norvarex.merchants.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarex.merchants.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ConsumeEntity extends BaseEntity implements Serializable{
	
	/**
	 * Several constants share the value 1 (VERIFY_TYPE, AGREE_TUIKUAN, CONSUME_IS_MEMBER and
	 * others), so a raw 1 only has meaning next to the field it is compared with.
	 */
	public static final int VERIFY_TYPE = 1;//扫码消费
	public static final int ROUNT_TYPE = 2;//第三方路由
	public static final int APPLE_TUIKUAN = 3;
	public static final int AGREE_TUIKUAN = 1;//同意退款
	public static final int CONSUME_IS_MEMBER = 1;//消费人是会员
	public static final int CONSUME_NOTIS_MEMBER = 0;//消费人不是会员
	public static final int CONSUME_IS_FIRST_ORDER = 1;//是第一订单
	public static final int CONSUME_NOT_IS_FIRST_ORDER = 0;//非第一订单
	public static final int CONSUME_PRO_FOOD = 1;//优惠餐
	public static final int CONSUME_NOTPRO_FOOD = 0;//非优惠餐
	public static final int CONSUME_PRO_DISH = 1;//优惠菜
	public static final int CONSUME_NOTPRO_DISH = 0;//非优惠菜
	
	private static final long serialVersionUID = -1887654548145049777L;
	
	public String bid;
	
	public String nname;
	public String sdate;// 消费时间
	public String waitername;
	public String codeid;// 消费码
	public double money;// 消费金额
	public int status;// 消费码是否有效
	
	public int ordertype;//下单类型：1：普通消费（线下消费），2：点菜消费（餐饮行业的消费） 3：补差价
	public String ldate;//支付到账时间
	public String genusname;//消费左侧，城市，类型
	public String sellername;
	public double platform;//平台回扣
	public double rebate;//商家回扣
	public double business;//商家营业费用
	public double operating;
	public double joint;
	public int bfirst;// 是否是第一订单
	public String uid;
	public String adate;
	public int member;
	public int profood;
	public int prodish;// 是否有菜品
	
	public double selleramount;
	public String uphone;// 用户电话
	public String foodname;// 菜名
	public List<ProList> prolist;// 优惠餐
	
	public List<ProList> foodlist;// 优惠餐

	public boolean rounting;//是否是第三方路由
	
	public static ConsumeEntity createConsumeEntity(String orderJson){
		Gson gson = new Gson();
		// The TypeToken names a plain, non-generic class, so it acts the same as
		// ConsumeEntity.class. Gson matches JSON keys to field names, so the routing flag's key is
		// rounting. If Gson returns null, as it does for an empty string, the next line throws
		// NullPointerException.
		ConsumeEntity consumeEntity = gson.fromJson(orderJson, new TypeToken<ConsumeEntity>(){}.getType());
		// For example, status 1 with ordertype 2 leaves both at 2, and status 3 with ordertype 1
		// leaves both at 3.
		int value = Math.max(consumeEntity.status, consumeEntity.ordertype);//status与ordertype统一取两者中的较大值
		consumeEntity.ordertype = value;
		consumeEntity.status = value;
		return consumeEntity;
	}

	public boolean isRouting() {
		return rounting;
	}

	public void setRouting(boolean rounting) {
		this.rounting = rounting;
	}

	/**
	 * Prints prolist under the label hotProlist and does not include prodish or ydate.
	 */
	@Override
	public String toString() {
		return "ConsumeEntity [bid=" + bid + ", nname=" + nname + ", sdate="
				+ sdate + ", waitername=" + waitername + ", codeid=" + codeid
				+ ", money=" + money + ", status=" + status + ", ordertype="
				+ ordertype + ", ldate=" + ldate + ", genusname=" + genusname
				+ ", sellername=" + sellername + ", platform=" + platform
				+ ", rebate=" + rebate + ", business=" + business
				+ ", operating=" + operating + ", joint=" + joint
				+ ", bfirst=" + bfirst + ", uid=" + uid + ", adate=" + adate
				+ ", member=" + member + ", profood=" + profood
				+ ", selleramount=" + selleramount + ", uphone=" + uphone
				+ ", foodname=" + foodname + ", hotProlist=" + prolist
				+ ", foodlist=" + foodlist + ", rounting=" + rounting + "]";
	}

	/**
	 * 旧版页面(vilidation/*、main/routing/*)按字符串读写订单，映射到上面的字段
	 */
	public String ydate;// 验证时间

	/**
	 * Each accessor below reads or writes an existing field under another name: orderId is bid,
	 * consumeId is codeid, and operatorString is sellername. Only ydate is a field of its own.
	 */
	public String getOrderId() {
		return bid;
	}

	public void setOrderId(String orderId) {
		bid = orderId;
	}

	public String getConsumeId() {
		return codeid;
	}

	public void setConsumeId(String consumeId) {
		codeid = consumeId;
	}

	/**
	 * Uses Java's default double-to-text conversion, so a money value of 12 reads back as "12.0".
	 */
	public String getMoney() {
		return money + "";
	}

	// 空串记为0
	public void setMoney(String money) {
		// Only the exact empty string becomes 0. "12.50" is stored as 12.5 and later reads back as
		// "12.5"; null throws NullPointerException, and text that is not a number throws
		// NumberFormatException.
		this.money = "".equals(money) ? 0 : Double.parseDouble(money);
	}

	public String getNameString() {
		return nname;
	}

	public void setNameString(String nameString) {
		nname = nameString;
	}

	public String getOperatorString() {
		return sellername;
	}

	public void setOperatorString(String operatorString) {
		sellername = operatorString;
	}

	public String getStatuString() {
		return status + "";
	}

	public void setStatuString(String statuString) {
		// Unlike setMoney there is no empty-string case: "" or a non-integer such as "1.0" throws
		// NumberFormatException.
		status = Integer.parseInt(statuString);
	}

	public String getTimeString() {
		return sdate;
	}

	public void setTimeString(String timeString) {
		sdate = timeString;
	}

	public String getVilidationTimeString() {
		return ydate;
	}

	public void setVilidationTimeString(String vilidationTimeString) {
		ydate = vilidationTimeString;
	}

	public void setUserIdString(String userIdString) {
		uid = userIdString;
	}

	/**
	 * Parses the same way as setStatuString, so "1" sets bfirst to 1 and "" throws.
	 */
	public void setIsfirst(String isfirst) {
		bfirst = Integer.parseInt(isfirst);
	}

	/**
	 * A non-static inner class, so every instance holds a reference to an enclosing ConsumeEntity,
	 * and Java serialization writes that object along with it.
	 */
	public class ProList implements Serializable{
		public String foodname;// 优惠菜品名称
		public int foodnum;// 优惠菜品个数
		public double foodprice;// 优惠菜品价格
		
	}


	
}
