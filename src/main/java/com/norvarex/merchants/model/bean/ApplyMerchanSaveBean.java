package com.norvarex.merchants.model.bean;

import java.io.Serializable;

/**
 * Form data for a merchant application, held in public fields. Being Serializable, it can be put
 * into an Intent or Bundle. Text fields that are never assigned stay null and int fields stay 0.
 */
public class ApplyMerchanSaveBean implements Serializable {

    public String licenseurl;//营业执照
    public String identityzurl;// 身份证地址（正面）
    public String identityfurl;// 身份证地址（反面）
    public String licenseid;//                营业执照号
    public String identity;// 身份证号
    public String sellername;//           商家注册名称
    public String timeStart;//                          营业时间开始
    public String timeEnd;//                           营业时间结束
    public String fullname;//             全称
    public String tel;//               电话
    public String cityIdString;// 所在市id
    public String areaIdString;// 合公司在商圈的名字的所属区id
    public String stateIdString;// 合公司在商圈的名字的所属省id
    public String b_areaIdString;
    public String b_areaNameString;// 合公司在商圈的名字的
    public String address;//商家的地址
    public int genre;//商家状态（个体、公司）
    public int category;// 类别
    public String sexplain;// 法定代表人
    public String phoneid;//                 法定代表人身份证号码
    public String evalidity;//              营业执照有效期
    public String svalidity;// 商家注册执照有效期
    public String licensefurl;//            商家注册执照地址（url）
    public String orgid;//       组织机构代码证
    public String baseagio;// 折扣
}
