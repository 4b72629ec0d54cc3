/*
 * Broadcast action strings for push events. SOCKET_IS_CLOSE is registered by LApplication's
 * receiver, and SOCKET_ON_ERROR holds the same string, so it triggers the same check.
 */
package com.valvovia;

/**
 * 监听事件
 */
public class LPushAction {
    
     public static String SOCKET_IS_OPEN = "SOCKET_IS_OPEN_YYS";
     
     public static String SOCKET_IS_CLOSE = "SOCKET_IS_CLOSE_YYS";
     
     public static String SOCKET_ON_ERROR = "SOCKET_IS_CLOSE_YYS";
     
     public static String SOCKET_ON_MESSAGE = "SOCKET_ON_MESSAGE_YYS"; 
     
     public static String USER_IS_LOGIN_SUCCESS = "USER_IS_LOGIN_SUCCESS_YYS"; 
	
}
