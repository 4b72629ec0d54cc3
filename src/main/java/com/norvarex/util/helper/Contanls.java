/*
 * Collects the app's shared constants: server endpoint URLs built by appending a path to the base
 * address IP, storage directories under the SD card, request codes, preference file names and
 * keys, and a page size. Every field of an interface is implicitly public static final, so classes
 * read them as Contanls.NAME or by implementing the interface. The URL strings are constant values
 * copied into the classes that use them, while the directory paths call LAppLication.getSDCardPath
 * and are computed once, when the interface is first initialized.
 */
package com.norvarex.util.helper;

import com.norvarex.util.app.LAppLication;

/**
 * Several names resolve to the same URL: GetBusinessInformation_URL and
 * GetBusinessesBasicInformation_URL both end in getbaseinfo, PutAccount_URL and DEL_STAFF in
 * delstaff, PROVINCEs_URL and CITY_UPDATE in getcitydata, RE_PASSWORD_URL and
 * PutWalletPassword_URL in changepassword; each is a separate constant, so editing one leaves its
 * twin unchanged.
 */
public interface Contanls {

    ///路径
    String IP = "http://api.merchant.example/sellerService/";


    /**
     * Each endpoint is IP followed by a path, so changing IP moves every endpoint built from it at
     * once; this one is the base address with fileUpload appended. FOOD_IMG further down has no IP
     * prefix and holds only a bare name.
     */
    String UP_IMAGE_URL = IP + "fileUpload";

    /**
     * 获取行业信息
     */
    String GET_INDUSTRY_INFO_URL = IP + "gettradedata";

    /**
     * 验证手机号
     */
    String VERIFY_URL = IP + "verify";

    /**
     * 获取短信验证码
     */
    String GET_MESSAGE_CODE_URL = IP + "getmsgcode";

    /**
     * 申请商家
     */
    String APPLY_BUSINESS_URL = IP + "applyseller";

    /**
     * 商户反馈
     */
    String FEEDBACK_URL = IP + "feedback";

    /**
     * 商户申诉
     */
    String APPEAL_URL = IP + "appeal";

    /**
     * 获取商家基本信息
     */
    String GetBusinessInformation_URL = IP + "getbaseinfo";

    /**
     * 商家摘要信息
     */
    String GetBusinesses_URL = IP + "summaryinfo";

    /**
     * 商家基本信息
     */
    String GetBusinessesBasicInformation_URL = IP + "getbaseinfo";

    /**
     * 省市
     */
    String PROVINCEs_URL = IP + "getcitydata";

    /**
     * 编辑商家摘要信息
     */
    String PutBusinesses_URL = IP + "summary";

    /**
     * 编辑基本信息
     */
    String PutBusinessesBasicInformation_URL = IP + "setbaseinfo";

    /**
     * 删除员工
     */
    String PutAccount_URL = IP + "delstaff";

    /**
     * 登录
     */
    String LOGIN_URL = IP + "login";

    /**
     * 发布优惠信息
     */
    String SetDiscount_URL = IP + "discount";
    /**
     * 注销登录
     */
    String LOGUT_URL = IP + "quit";

    /**
     * 修改密码
     */
    String RE_PASSWORD_URL = IP + "changepassword";

    /**
     * 会员列表
     */
    String MEMBERINFO = IP + "userlist";

    //财务流水
    String ORDERHISTORY = IP + "transactionlist";
    //商家基本信息
    String BUSINESS_INFO = IP + "getbusinese";
    //编辑商家基本信息
    String BUSINESS_UPDATE = IP + "getbusinessdata";
    //开通付款
    String OPEN_PAY = IP + "openpay";
    //城市数据
    String CITY_UPDATE = IP + "getcitydata";
    //收入
    String INCOME_URL = IP + "earnings";
    //收入明细
    String INCOME_DETAIL_URL = IP + "detailedlist";
    //新增员工
    String ADD_STAFF = IP + "addstaff";
    //修改员工
    String MODIFY_STAFF = IP + "modifystaff";
    //删除员工
    String DEL_STAFF = IP + "delstaff";
    //所有员工
    String ALL_STAFF = IP + "allstaff";
    //员工列表
    String STAFF_LIST_INFO = IP + "stafflist";
    //员工收款列表
    String STAFF_PAY_LIST = IP + "staffpaylist";
    //员工业绩
    String STAFF_PERFORMANCE = IP + "staffperformance";
    //全局开关
    String SetSwitch_URL = IP + "setagio";
    //手续内容
    String GET_ACCREDIT = IP + "getaccredit";
    //修改手续内容
    String SET_ACCREDIT = IP + "setaccredit";
    //特效设置
    String SET_SPECIAL = IP + "setspecial";
    //特效获取
    String GET_SPECIAL = IP + "getspecial";
    //Wifi获取
    String GET_WIFI = IP + "getwifi";
    //Wifi设置
    String SET_WIFI = IP + "setwifi";
    //活动列表
    String ACTIVE_LIST = IP + "activelist";
    //广告活动
    String BANNER = IP + "adactive";
    //推广
    String GIFT_URL = IP + "giftbag";
    //折扣
    String GetDiscount_URL = IP + "discountinfo";
    //发票
    String Invoice_URL = IP + "invoice";
    //评论
    String GetComment_URL = IP + "commentlist";
    //回复评论
    String PutReplyComments_URL = IP + "replycomment";
    //中间页
    String MANAGEMENT_MAIN_URL = IP + "management";
    //菜品列表信息
    String FOOD_LIST = IP + "foodlist";
    //菜品类别列表
    String FOOD_CLASS_LIST = IP + "foodclasslist";
    //删除菜品或菜品类别
    String DEL_FOOD = IP + "delfood";
    //新增菜品类别
    String ADD_FOOD_CLASS = IP + "addfoodclass";
    //新增菜品
    String ADD_FOOD = IP + "addfood";
    //菜品图片
    String FOOD_IMG = "foodimg";
    //流量钱包-商家首页
    String ROUTINGINFO = IP + "dividendhome";
    //流量钱包-提现历史
    String HISTORYROUTING = IP + "dividendlist";
    //流量钱包-提现
    String REQUESTROUTING = IP + "requestdividend";
    //流量钱包-一键提现
    String ONEKEYROUTING = IP + "onekeydividend";
    //支付
    String FACE_PAYMENT = IP + "facepayment";
    //统计列表
    String CONNTLIST = IP + "countlist";
    //绑定商家账号
    String SCANCODE_LOGIN = IP + "scancodelogin";
    //可提现钱包-提现单详情
    String WITHDRAW = IP + "withdrawal";
    //公告
    String ALL_MESSAGE = IP + "messagelist";
    //设置密码
    String MOUSEREGISTER = IP + "walletpwd";
    //钱包-设置密码
    String PutWalletPassword_URL = IP + "changepassword";
    //钱包-设置自动提现
    String QIANBAO_AOUT_TIXIAN_URL = IP + "autowithdrawal";
    //钱包-设置自动分账
    String QIANBAO_AOUT_FENGZHANG_URL = IP + "autodividend";
    //钱包-可提现金额
    String USEBLE_WITHDRAW = IP + "avail";
    //钱包-历史提现
    String HISTORYWITHDRAW = IP + "withdrawlist";
    //钱包-历史提现-查看账号
    String WITHDRAWBANK = IP + "bindingcard";
    //流量钱包-提现-查看详情
    String WITHDRAWINFO = IP + "transfer";
    //未读消息数量
    String MESSAGE_UNREAD = IP + "notmessage";
    //消息详情
    String MESSAGE_DETAIL = IP + "messdetails";
    //删除消息
    String MESSAGE_DELETE = IP + "messdel";
    //钱包-银行账户信息
    String BANK_INFO = IP + "banklist";
    //联系电话
    String telXMN = "400-0000000";
    //推送服务地址
    String pushConnect = "push.merchant.example";
    //关于我们
    String ABOUT_XMN_URL = IP + "infointroduce.jsp";
    //协议地址
    String PROTOCOL = IP + "protocol";
    /**
     * PROTOCOL_STATIC and PROTOCOL_STATIC_XMN name .jsp pages under the same base, while PROTOCOL
     * above has no extension.
     */
    String PROTOCOL_STATIC = IP + "protocol.jsp";
    String PROTOCOL_STATIC_XMN = IP + "xmnprotocol.jsp";
    /**
     * Key strings rather than URLs; each value is the constant's own name, the first two
     * lower-cased and the third kept upper case.
     */
    String MESSAGE_PUSH_START_TIME = "message_push_start_time";
    String MESSAGE_PUSH_END_TIME = "message_push_end_time";
    String MESSAGE_PUSH_IS_SET_TIME = "MESSAGE_PUSH_IS_SET_TIME";

    /**
     * Number of items per page, an int constant copied into its callers.
     */
    int PAGE_SIZE = 10;
    //现金收益
    String CASH_EARINGS = IP + "/cashearnings";
    //业务管理
    String BUS_MANAGE = IP + "/busmanage";
    //订单详情
    String ORDER_INFO = IP + "orderinfo";
    //收益列表
    String REVENUE_LIST = IP + "/revenuelist";
    //系统详情
    String CRASH_INFO = IP + "/systeminfo";

    //app 升级
    String APP_UPDATE_URL = IP + "appUpdate";

    /**
     * As constant values these switches are copied into the classes that read them, so those
     * classes must be rebuilt after a change.
     */
    boolean isLog = false;
    boolean isStartCrashHandler = false;


    //app的sdcard根目录路径
    String APP_ROOT_FILEPATH = "/xmn/shop";

    //下载文件
    String DOWN_PATH = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/down";

    //image文件
    String IMG_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/img";

    //视频文件
    String VIDOE_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/video";

    //语音文件
    String VOICE_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/voice";

    //其他文件
    String OTHER_PAHT = LAppLication.getSDCardPath() + APP_ROOT_FILEPATH + "/ohter";

    /**
     * Five consecutive values from 10086 to 10090; any new code added here should stay distinct
     * from them.
     */
    public final static int REQUEST_CODE_001 = 10086;
    public final static int REQUEST_CODE_002 = 10087;
    public final static int REQUEST_CODE_003 = 10088;
    public final static int REQUEST_CODE_004 = 10089;
    public final static int REQUEST_CODE_005 = 10090;
    /**
     * SharedPreferences 预先存放数据配置(用户)
     */
    String USERNAME_FILENAME = "username_filename";
    /**
     * The file name and each key are separate strings, so reading a stored value needs both
     * USERNAME_FILENAME and the key.
     */
    String USERNAME_KEY = "username_key";
    String PASSWORD_KEY = "password_key";
    /**
     * SharedPreferences 预先存放数据配置(折扣)
     */
    String ZHEKOU_STATUS_FILENAME = "zhekou_status_filename";
    /**
     * 经常使用折扣状态的key
     */
    String ZHEKOU_CHANGGUI_STATUS_KEY = "zhekou_changgui_status_key";
    /**
     * 生日特权使用折扣状态的key
     */
    String ZHEKOU_ZIDINGYI_STATUS_KEY = "zhekou_zidingyi_status_key";
    /**
     * 节日特惠使用折扣状态的key
     */
    String ZHEKOU_HOLIDAY_STATUS_KEY = "zhekou_holiday_status_key";
    /**
     * 节日特惠使用折扣Toggle按钮的保存文件的key
     */
    String TOGGLE_BUTTON_PAHT = "Toggle_Button_filename";
    /**
     * 日历收款Toggle按钮的key
     */
    String COLLECTING_TOGGLE_BUTTON_KRY = "ifCollectingToggle";
    /**
     * 提现详情Toggle按钮的key
     */
    String WITHDRAWAL_TOGGLE_BUTTON_KRY = "ifWithdrawalToggle";
    /**
     * 第一次启动此app
     */
    String FIRST_START_APP_KEY = "first_start_app_key";
    /**
     * Each first-start and first-login setting pairs a key with its own file name constant.
     */
    String FIRST_START_APP_FILENAME = "first_start_app_filename";
    /**
     * 第一次登录此app
     */
    String FIRST_LOGIN_KEY = "first_login_key";
    String FIRST_LOGIN_FILENAME = "first_login_filename";

}
