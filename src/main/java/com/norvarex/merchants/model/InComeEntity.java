/*
 * Describes one income, payment or withdrawal entry and extends BaseEntity as a Serializable.
 * Amounts and times are kept as the strings received, with no parsing or checks. The six-argument
 * constructor fills only the core entry fields. Validation details, operator, supplier id, member,
 * profood, isAccount and the two computed amounts stay null until their setters run. outMoney has
 * two getter and setter pairs with different capitalization that read and write the same field.
 */
package com.norvarex.merchants.model;

import com.norvarex.merchants.base.BaseEntity;

import java.io.Serializable;

public class InComeEntity extends BaseEntity implements Serializable {

    /**
     * A fixed id keeps serialized entries readable while the field set remains compatible.
     */
    private static final long serialVersionUID = -1589370220068315870L;
    private String time;//: 融合交易时间（金额到商户V中的时间）或缴费成功时间或提现成功时间
    private String name;//: 融合归属SN码（买单则是商家名，软POS则是商户名）或缴费类型或提现卡号
    private String type;//: 融合交易方式（扫码，刷卡，软POS）或缴费类型（如电费缴费）或提现
    private String stutas;//: 款项的备注，如已入账或已结算,提现分为成功和失败
    private String consumeMoney;//: 消费金额（yid<>0时有意义），商家结算金额（xytype=1时，才有意义)
    private String outMoney;// 缴费或提现的的钱数
    private String isAccount;//判断消费和退款

    public String getIsAccount() {
        return isAccount;
    }

    public void setIsAccount(String isAccount) {
        this.isAccount = isAccount;
    }

    /**
     * Reads bidIdString, which is declared further down with member and profood.
     */
    public String getBidIdString() {
        return bidIdString;
    }

    public InComeEntity() {

    }
    /**
     * Same field as getoutMoney; a value set through either setter shows through both getters.
     */
    public String getOutMoney() {
        return outMoney;
    }
    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public void setBidIdString(String bidIdString) {
        this.bidIdString = bidIdString;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getProfood() {
        return profood;
    }

    public void setProfood(String profood) {
        this.profood = profood;
    }

    private String bidIdString;// 表示饭票的供应商Id bid

    private String member;
    private String profood;

    /**
     * Every field not passed here stays null.
     */
    public InComeEntity(String time, String name, String type, String stutas, String consumeMoney, String outMoney) {
        this.time = time;
        this.name = name;
        this.type = type;
        this.stutas = stutas;
        this.consumeMoney = consumeMoney;
        this.outMoney = outMoney;
    }

    public String getYingyeMoney() {
        return yingyeMoney;
    }

    public void setYingyeMoney(String yingyeMoney) {
        this.yingyeMoney = yingyeMoney;
    }

    public String getYongjinMoney() {
        return yongjinMoney;
    }

    public void setYongjinMoney(String yongjinMoney) {
        this.yongjinMoney = yongjinMoney;
    }

    private String vilidationTime;// 验证时间,当为消费时才显示
    private String vilidationString;// 验证的流水号,当为消费时才显示
    private String operatorString;// 操作员,当为消费时才显示
    private String yingyeMoney;// 根据yyrate计算的营业额
    private String yongjinMoney;// 根据yjrate计算的佣金

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStutas() {
        return stutas;
    }

    public void setStutas(String stutas) {
        this.stutas = stutas;
    }

    public String getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(String consumeMoney) {
        this.consumeMoney = consumeMoney;
    }

    /**
     * Lower-case variant of the outMoney accessor. Both forms share one field, so they always
     * return the same value.
     */
    public String getoutMoney() {
        return outMoney;
    }

    public void setoutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getVilidationTime() {
        return vilidationTime;
    }

    public void setVilidationTime(String vilidationTime) {
        this.vilidationTime = vilidationTime;
    }

    public String getVilidationString() {
        return vilidationString;
    }

    public void setVilidationString(String vilidationString) {
        this.vilidationString = vilidationString;
    }

    public String getOperatorString() {
        return operatorString;
    }

    public void setOperatorString(String operatorString) {
        this.operatorString = operatorString;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Omits isAccount, member and profood, so those values do not show in text built from this
        // method.
        return "InComeEntity [time=" + time + ", name=" + name + ", type=" + type
                + ", stutas=" + stutas + ", consumeMoney=" + consumeMoney
                + ", outMoney=" + outMoney + ", vilidationTime="
                + vilidationTime
                + ", bidIdString=" + bidIdString
                + ", vilidationString=" + vilidationString + ", operatorString="
                + operatorString + ", yingyeMoney=" + yingyeMoney
                + ", yongjinMoney=" + yongjinMoney + "]";
    }

}
