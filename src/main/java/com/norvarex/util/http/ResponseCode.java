/*
 * String constants for result codes; as strings, "0000" and "-0000" stay distinct, which integers
 * could not keep.
 */
package com.norvarex.util.http;

public class ResponseCode {

    /**未分类异常**/
    public static final String ERROR="-0000";
    /**成功**/
    public static final String SUCCESS="0000";
    /**退出***/
    public static final String EXIT="0001";
    /**合并登录提示**/
    public static final String MERGE="0002";
    
    /**
     * Sign matters when matching: ACTIONCODE -1001 differs from CHECKINGERR 1001, and PARSEERR
     * -1000 from the positive codes below.
     */
    public static final String ACTIONCODE = "-1001";
    /**数据转换异常**/
    public static final String PARSEERR="-1000";
    
    public static final String DATAERR="-1003";
    /**业务逻辑异常**/
    public static final String LOGICERR="-1004";
    /**令牌过期异常，需要重新登录**/
    public static final String TOKENERR="1002";
    /**校验过高**/
    public static final String CHECKINGERR="1001";
    
    /**
     * The 1011 to 1016 group keeps each code's message text in its trailing comment.
     */
    public static final String USERERR="1011";//[“用户名或密码不能为空”]
    public static final String NOTUSER="1012";//[“用户名或密码不正确”]
    public static final String VERERROR="1013";//["传入的版本号异常"]
    public static final String MOBERROR="1014";//["手机号未注册或未绑定"]
    public static final String PAMERROR="1015";//["请求参数异常"]
    public static final String UIDERROR="1016";//["用户ID不存在或已注销"]


}
