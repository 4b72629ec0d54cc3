/*
 * Holds the logged-in account's profile: identity, credentials, account type, shop details and
 * several flags. It is filled either through the fourteen-argument constructor or the
 * fifteen-argument set method, and read back through getters. Both fill paths cover the same
 * fields, except that only set also assigns workno. Neither touches isPay, isActivity,
 * sellerGrade, isopenbook, count or service, which have their own setters or are public. Most
 * fields are Strings, so values that look numeric, such as userType and loginCount, are kept
 * exactly as received.
 */
package com.norvarex.merchants.model.bean;

public class UserInfoBean {

    /**
     * HAS/NOT_HAS and REFURE_PROTOCOL/AGREE_PROTOCL share the values 1 and 0, so a bare int cannot
     * tell which pair it belongs to.
     */
    public static final int HAS = 1;
    public static final int NOT_HAS = 0;
    public static final int REFURE_PROTOCOL = 0;// 拒绝协议
    public static final int AGREE_PROTOCL = 1;// 同意协议
    /**
     * Account-type codes 1 to 3. MAIN_TYPE has the same value as HAS and AGREE_PROTOCL, and
     * userType is stored as a String, so comparing it with these ints needs a conversion first.
     */
    public static final int CASHIER_TYPE = 2;// 收银员
    public static final int SON_TYPE = 3;// 子账户
    public static final int MAIN_TYPE = 1;// 主账户
    private String name; // 用户名
    private String passwrod; // 密码
    private String code; // 用户的id
    private String userType; // 用户的类型
    private String userId; // 用户的id
    private String shopID; // 商家的id
    private String loginCount; // 登录计数
    private String phoneNumber; // 手机号
    private String iswallet; // 是否存在钱包
    /**
     * A public int outside the constructor, set and toString, so callers assign and read it
     * directly.
     */
    public int isopenbook;//是否已开通智慧记账.1 为开通 0为未开通
    private String sellerName; // 商家名称
    private String callName;
    private String logoImg; // 头像
    private String shopType; // 商家类型
    private String isMultiple; //是否存在多商家

    private int isPay; // 是否开通了POS机

    private int isActivity; // 是否有活动

    /**
     * Per its comment 0 means certified and 1 not, which is the reverse of the 1/0 sense of
     * HAS/NOT_HAS.
     */
    private int sellerGrade;	// 商家等级 表示已认证0、为认证1

    /**
     * 工号
     */
    private String workno;

    /**
     * count and service are public, have no accessors, and are left out of toString and of both
     * fill methods.
     */
    public int count;

    public int service;

    /**
     * Every field stays null or zero until set or the individual setters are called.
     */
    public UserInfoBean(){}

    /**
     * Assigns the fourteen profile strings but not workno; use set when the job number must be
     * filled as well.
     */
    public UserInfoBean(String name, String passwrod, String code,
                        String userType, String userId, String shopID,
                        String loginCount, String phoneNumber, String iswallet,
                        String sellerName, String callName, String logoImg, String shopType, String isMultiple) {
        super();
        this.name = name;
        this.passwrod = passwrod;
        this.code = code;
        this.userType = userType;
        this.userId = userId;
        this.shopID = shopID;
        this.loginCount = loginCount;
        this.phoneNumber = phoneNumber;
        this.iswallet = iswallet;
        this.sellerName = sellerName;
        this.callName = callName;
        this.logoImg = logoImg;
        this.shopType = shopType;
        this.isMultiple = isMultiple;
    }

    /**
     * Overwrites the same fields as the constructor plus workno with the given arguments, nulls
     * included, so a partial refresh must pass the current values back in.
     */
    public void set(String name, String passwrod, String code, String userType,
                    String userId, String shopID, String loginCount,
                    String phoneNumber, String iswallet, String sellerName,
                    String callName, String logoImg, String shopType, String isMultiple,
                    String workno) {
        this.name = name;
        this.passwrod = passwrod;
        this.code = code;
        this.userType = userType;
        this.userId = userId;
        this.shopID = shopID;
        this.loginCount = loginCount;
        this.phoneNumber = phoneNumber;
        this.iswallet = iswallet;
        this.sellerName = sellerName;
        this.callName = callName;
        this.logoImg = logoImg;
        this.shopType = shopType;
        this.isMultiple = isMultiple;
        this.workno = workno;
    }

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(String loginCount) {
        this.loginCount = loginCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIswallet() {
        return iswallet;
    }

    public void setIswallet(String iswallet) {
        this.iswallet = iswallet;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(String isMultiple) {
        this.isMultiple = isMultiple;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public int getSellerGrade() {
        return sellerGrade;
    }

    public void setSellerGrade(int sellerGrade) {
        this.sellerGrade = sellerGrade;
    }

    /**
     * The output includes the password field; workno, isopenbook, count and service are not
     * printed.
     */
    @Override
    public String toString() {
        return "UserInfoBean [name=" + name + ", passwrod=" + passwrod
                + ", code=" + code + ", userType=" + userType + ", userId="
                + userId + ", shopID=" + shopID + ", loginCount=" + loginCount
                + ", phoneNumber=" + phoneNumber + ", iswallet=" + iswallet
                + ", sellerName=" + sellerName + ", callName=" + callName
                + ", logoImg=" + logoImg + ", shopType=" + shopType
                + ", isMultiple=" + isMultiple + ", isPay=" + isPay
                + ", isActivity=" + isActivity + ", sellerGrade=" + sellerGrade
                + "]";
    }

}
