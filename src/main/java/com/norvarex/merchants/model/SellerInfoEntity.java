package com.norvarex.merchants.model;

/**
 * Plain holder with public fields and no accessors. Every value, including the coordinates in
 * area, is a String. The class is not Serializable.
 */
public class SellerInfoEntity  {
    public String sellerID;//店铺编号
    public String sellerImg;//商家头像
    public String sDate;//入住时间
    public String fullName;//商家名称
    public String sellerName;//商家昵称
    public String address;//地址
    public String category;//商家主营类目编号
    public String categoryName;//所属主营类目
    public String zoneID;//所属城市编号
    public String zoneName;//所属城市
    public String area;//经纬度
    public String areaName;
    public String tel;//商家电话
    public String status;//状态
    public String baseAgio;//基分
    public String orgID;//所属组织
    public String evalidity;//有效期
    public String licenseID;//营业执照注册号
    public String staffName;//员工账号
    public String agreeMent;//已签协议
    public String licenseUrl;//营业执照影印件-URL
    public String sexplain;//状态说明
    public String genre;//营业执照类型
    public String indentity;//法人身份证信息
    public String svalidity;//营业执照有效期
    public String identityZUrl;//法人身份证信息-正面影印件
    public String identityFUrl;//法人身份证信息-反面影印件
    public String licenseFUrl;//营业执照（副本）-影印件
    public String phoneID;//用户注册手机号/用户编号
    public String examineInfo;//商家备注
    public String remarks;//审批流程备注



}
