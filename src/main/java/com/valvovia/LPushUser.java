/*
 * Static getters and setters that keep push connection flags, user identity, the socket host and a
 * logging switch in one SharedPreferences file named lpush_user, through LSharedPManager.
 * LPushClient writes the socket and connect flags as the connection opens, logs in, closes or
 * fails, and it reads the log switch before printing each message. Each key has one save method
 * and one get method. What a get returns for an unset key depends on LSharedPManager.
 */
package com.valvovia;

import android.content.Context;

/**
 * 推送状态和用户信息, 存在 SharedPreferences 中 (LSharedPManager)
 */
public class LPushUser {
	private static final String FILE = "lpush_user";

	/**
	 * socket is set when the server accepts the login (state 100), and connect is set when the
	 * WebSocket opens, so the two differ between opening and login.
	 */
	public static void saveSocket(Context c, boolean socket) {
		LSharedPManager.saveBoolean(c, FILE, "socket", socket);
	}

	public static boolean getSocket(Context c) {
		return LSharedPManager.getBoolean(c, FILE, "socket");
	}

	public static void saveConnect(Context c, boolean connect) {
		LSharedPManager.saveBoolean(c, FILE, "connect", connect);
	}

	public static boolean getConnectState(Context c) {
		return LSharedPManager.getBoolean(c, FILE, "connect");
	}

	public static void saveOpenTime(Context c, String time) {
		LSharedPManager.saveString(c, FILE, "open_time", time);
	}

	public static String getOpenTime(Context c) {
		return LSharedPManager.getString(c, FILE, "open_time");
	}

	public static void saveSocketEnable(Context c, boolean enable) {
		LSharedPManager.saveBoolean(c, FILE, "socket_enable", enable);
	}

	public static boolean getSocketEnable(Context c) {
		return LSharedPManager.getBoolean(c, FILE, "socket_enable");
	}

	public static void saveAppType(Context c, int type) {
		LSharedPManager.saveInt(c, FILE, "app_type", type);
	}

	public static int getAppType(Context c) {
		return LSharedPManager.getInt(c, FILE, "app_type");
	}

	public static void saveUserID(Context c, int userID) {
		LSharedPManager.saveInt(c, FILE, "user_id", userID);
	}

	public static int getUserID(Context c) {
		return LSharedPManager.getInt(c, FILE, "user_id");
	}

	public static void saveUserCode(Context c, String code) {
		LSharedPManager.saveString(c, FILE, "user_code", code);
	}

	public static String getUserCode(Context c) {
		return LSharedPManager.getString(c, FILE, "user_code");
	}

	public static void SAVELOG(Context c, boolean log) {
		LSharedPManager.saveBoolean(c, FILE, "log", log);
	}

	/**
	 * LPushClient reads this on every incoming message to decide whether to log it.
	 */
	public static boolean GETLOG(Context c) {
		return LSharedPManager.getBoolean(c, FILE, "log");
	}

	public static void saveSocketIPHost(Context c, String host) {
		LSharedPManager.saveString(c, FILE, "ip_host", host);
	}

	public static String getSocketIPHost(Context c) {
		return LSharedPManager.getString(c, FILE, "ip_host");
	}
}
