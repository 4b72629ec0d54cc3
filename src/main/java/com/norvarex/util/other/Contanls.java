/*
 * Holds shared constants: the page size, server endpoint URLs formed by appending a path to IP,
 * local storage directories, preference file and key names, and request codes. String constants
 * built only from literals and IP are compile-time constants, so Java copies their values into
 * each class that uses them, and changing one means recompiling those users. The storage paths
 * call LAppLication.getSDCardPath(), so they are computed once when the interface is first
 * initialized and do not follow later changes to that path. ABOUT_XMN_URL writes out the base
 * address instead of using IP, so changing IP does not move it.
 */
package com.norvarex.util.other;

import com.norvarex.util.app.LAppLication;

/**
 * 一些常用的配置信息存放变量类
 *  
 *
 */
public interface Contanls {

	/** 每次访问的条数 */
	public static final int PAGE_SIZE = 10;

	/** 跟地址 */
	public static final String IP = "http://seller.shop.example/sellerService/";
	/**
	 * Like the endpoints below, this is IP plus a path, so all of them follow any change to IP.
	 */
	public static final String  UP_IMAGE_URL =IP+"fileUpload";//上传图片
	/** 登陆url */
	public static final String LOGIN_URL = IP + "login";
	/** 扫一扫登陆url */
	public static final String SCANCODE_LOGIN = IP + "scancodelogin";
	/** 注销登陆url */
	public static final String LOGUT_URL = IP + "quit";
	/** 验证码url */
	public static final String GET_MESSAGE_CODE_URL = IP + "getmsgcode";
	/** 注册url */
	public static final String APPLY_BUSINESS_URL = IP + "applyseller";
	/** 重置密码url */
	public static final String RE_PASSWORD_URL = IP + "changepassword";
	/** 验证用户*/
	public static final String VERIFY_URL = IP + "verify";
	/** 查询消息*/
	public static final String ALL_MESSAGE = IP + "messagelist";
	/** 删除消息*/
	public static final String MESSAGE_DELETE = IP + "messdel";
	/** 查询消息详情*/
	public static final String MESSAGE_DETAIL = IP + "messdetails";
	/** 获取未读消息条数*/
	public static final String MESSAGE_UNREAD = IP + "notmessage";
	/** 申请入驻条款**/
	public static final String PROTOCOL=IP+"protocol";
	/** 申请入驻条款静态页面**/
	public static final String PROTOCOL_STATIC=IP+"protocol.jsp";
	/** 意见反馈**/
	public static final String FEEDBACK_URL=IP+"feedback";
	/** 获取城市联动**/
	public static final String CITY_UPDATE=IP+"getcitydata";
	/** 获取商圈联动**/
	public static final String BUSINESS_UPDATE=IP+"getbusinessdata";
	/**
	 * Unlike the entries around it, this endpoint has no doc comment, and its path differs from
	 * BUSINESS_UPDATE's.
	 */
	public static final String BUSINESS_INFO=IP+"getbusinese";
	/**营业状态接口**/
	public static final String SetSwitch_URL=IP+"setagio";
	/** 接单开关 **/
	public static final String COLLECTING_TOGGLE_BUTTON_KRY = "ifCollectingToggle";//订单状态
	/**提现开关**/
	public static final String WITHDRAWAL_TOGGLE_BUTTON_KRY = "ifWithdrawalToggle";
	/**刷新订单信息**/
	public static final String GetBusinesses_URL=IP+"summaryinfo";
	/**修改折扣状态信息 **/
	public static final String PutBusinesses_URL=IP+"summary";
	/**修改折扣信息**/
	public static final String SetDiscount_URL = IP+"discount";
	/**折扣详情信息**/
	public static final String GetDiscount_URL = IP+"discountinfo";
	/**管理钱吧密码接口**/
	public static final String PutWalletPassword_URL = IP+"changepassword";
	/**获取评论列表**/
	public static final String GetComment_URL = IP+"commentlist";
	/**回复评论**/
	public static final String PutReplyComments_URL = IP + "replycomment";
	/** 获取员工列表**/
	public static final String STAFF_LIST_INFO = IP + "stafflist";
	/** 删除员工**/
	public static final String DEL_STAFF = IP + "delstaff";
	/** 添加员工**/
	public static final String ADD_STAFF = IP + "addstaff";
	/** 修改员工信息  **/
	public static final String MODIFY_STAFF  = IP + "modifystaff";
	/**管理中心主页**/
	public static final String MANAGEMENT_MAIN_URL= IP+"management";
	/**注册钱吧密码接口**/
	public static final String MOUSEREGISTER = IP + "walletpwd";
	/**历史提现接口**/
	public static final String HISTORYWITHDRAW = IP + "withdrawlist";
	/**进入提现-初始化**/
	public static final String WITHDRAWBANK = IP + "bindingcard";
	/**进入提现-初始化**/
	public static final String WITHDRAWINFO = IP + "transfer";
	/**发起提现**/
	public static final String WITHDRAW = IP + "withdrawal";
	/**历史保单**/
	public static final String ORDERHISTORY = IP + "transactionlist";
	/**历史福利**/
	public static final String HISTORYROUTING = IP + "dividendlist";
	/**派发福利**/
	public static final String REQUESTROUTING = IP + "requestdividend";
	/**一键派发**/
	public static final String ONEKEYROUTING = IP + "onekeydividend";
	/**福利详情**/
	public static final String ROUTINGINFO = IP + "dividendhome";
	/** 获取银行卡的消息*/
	public static final String BANK_INFO=IP+"banklist";
	/**
	 * This endpoint has no doc comment, and its path is "userlist".
	 */
	public static final String MEMBERINFO=IP+"userlist";
	/** 申请钱吧接口**/
	public static final String Invoice_URL = IP + "invoice";
	/** 增值服务收益**/
	public static final String INCOME_URL = IP + "earnings";
	/** 增值服务收益详情**/
	public static final String INCOME_DETAIL_URL = IP + "detailedlist";
	/** 更新日志**/
	public static final String APP_UPDATE_URL = IP + "appUpdate";

	/** 员工二维码申诉 **/
	public static final String APPEAL_URL = IP + "appeal";

	/**
	 * Both automatic-setting endpoints share the same IP base as the others.
	 */
	public static final String	QIANBAO_AOUT_TIXIAN_URL  = IP +"autowithdrawal";//查询自动提现开关
	public static final String	QIANBAO_AOUT_FENGZHANG_URL  = IP +"autodividend";//自动分账

	/** PutBusinessesBasicInformation_URL--上传店铺头像，店铺名称等信息**/
	public static final String PutBusinessesBasicInformation_URL = IP+"setbaseinfo";

	/** 关于我们网址 */
	public static final String ABOUT_XMN_URL = "http://seller.shop.example/sellerService/infointroduce.jsp";
	/** 获取商家主页信息*/
	public static final String GetBusinessInformation_URL = IP+"getbaseinfo";
	/**
	 * This resolves to the same "delstaff" path as DEL_STAFF, so both constants reach one
	 * endpoint.
	 */
	public static final String PutAccount_URL = IP+"delstaff";
	/** 获取店铺基础信息**/
	public static final String GetBusinessesBasicInformation_URL = IP+"getbaseinfo";
	/** 获取省份城市**/
	public static final String PROVINCEs_URL = IP+"getcitydata";
	/** 获取行业信息**/
	public static final String GET_INDUSTRY_INFO_URL = IP+"gettradedata";
	/** 查询订单信息***/
	public static final String ORDER_INFO = IP+"orderinfo";

	/** 应用文件根目录 */
	public static final String APP_ROOT_FILEPATH = "/xmn/shop";
	/** 下载文件的路径 **/
	public static final String DOWN_PATH = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/down";
	/** 保存本地图片的路径 */
	public static final String IMG_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/img";
	/** 保存本地视频的路径 */
	public static final String VIDOE_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/video";
	/** 保存本地声音的路径 */
	public static final String VOICE_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/voice";
	/** 保存本地其他类型的文件的路径 */
	public static final String OTHER_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/ohter";

	/** 记住用户名 */
	public static final String USERNAME_FILENAME = "username_filename";
	/**
	 * This key has no comment of its own and sits under the username file-name constant.
	 */
	public static final String USERNAME_KEY = "username_key";
	/** 记住密码 */
	public static final String PASSWORD_KEY = "password_key";

	/** 记住是否是第一次登陆app */
	public static final String FIRST_START_APP_FILENAME = "first_start_app_filename";
	/**
	 * The first-start and first-login constants each pair a file-name string with a key string.
	 */
	public static final String FIRST_START_APP_KEY = "first_start_app_key";
	/** 记住是否是第一次登陆 */
	public static final String FIRST_LOGIN_FILENAME = "first_login_filename";
	/**
	 * This key string differs from FIRST_START_APP_KEY, so the two entries never collide.
	 */
	public static final String FIRST_LOGIN_KEY = "first_login_key";

	/** 保存不同状态的打折按钮**/
	public static final String ZHEKOU_STATUS_FILENAME = "zhekou_status_filename";
	/**
	 * The three status keys sit under the file name ZHEKOU_STATUS_FILENAME.
	 */
	public static final String ZHEKOU_HOLIDAY_STATUS_KEY = "zhekou_holiday_status_key";
	/**
	 * Its value differs from the holiday and custom keys.
	 */
	public static final String ZHEKOU_CHANGGUI_STATUS_KEY = "zhekou_changgui_status_key";
	/**
	 * Its value differs from the holiday and regular keys.
	 */
	public static final String ZHEKOU_ZIDINGYI_STATUS_KEY = "zhekou_zidingyi_status_key";

	/** 通知路径名*/
	public static final String TOGGLE_BUTTON_PAHT = "Toggle_Button_filename";

	/**设置消息推送开始时间*/
	public static final String MESSAGE_PUSH_IS_SET_TIME = "MESSAGE_PUSH_IS_SET_TIME";
	/**
	 * The start and end time keys are lowercase strings, while the is-set key above is uppercase.
	 */
	public static final String MESSAGE_PUSH_START_TIME = "message_push_start_time";
	/**设置消息推送结束时间*/
	public static final String MESSAGE_PUSH_END_TIME = "message_push_end_time";

	/** public request code */
	public static final int REQUEST_CODE_001 = 10086;
	/**
	 * The request codes are consecutive integers: 001 is 10086 and each following one adds 1, up
	 * to 10090 for 005.
	 */
	public static final int REQUEST_CODE_002 = 10087;
	public static final int REQUEST_CODE_003 = 10088;
	public static final int REQUEST_CODE_004 = 10089;
	public static final int REQUEST_CODE_005 = 10090;


}
