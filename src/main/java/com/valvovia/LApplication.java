/*
 * Keeps a websocket push link alive for the app process. onCreate clears the stored socket and
 * connect flags, records an open time and registers a receiver for time ticks, connectivity
 * changes, boot, screen-on and socket-close broadcasts. On each of these the receiver reads state
 * from LPushUser, plus the IP and PORT held here. It then either asks LPushManager.secondMethod to
 * connect, or, when already linked or busy, reconnects once the stored open time is at least 5
 * minutes old. setSocketIPInfo must be called before any connection is tried, and setUserInfo
 * closes the current link so a later broadcast reconnects with the new identity.
 */
package com.valvovia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.norvarex.util.http.NetWorkState;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送监听器: 在onCreate中注册系统广播,根据广播检查并维持socket推送链接
 */
@SuppressLint("SimpleDateFormat") 
public class LApplication extends Application {
	private LPullReceiver mPullReceiver;
	private LPushManager mWebSocket;
	public static String TAG = LApplication.class.getSimpleName();
	/**
	 * Static flag shared with LPushManager: secondMethod sets it true and the login thread or a
	 * failure path clears it; while it is true the receiver skips a fresh connect.
	 */
	public static boolean isLoging = false;  //标记是否正在登录状态
	/**
	 * IP and PORT live only in memory and start empty; until setSocketIPInfo fills both, neither
	 * receiver branch starts a connection.
	 */
	protected  String IP = "";
	protected  String PORT = "";
	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered at runtime, so it only runs while this process lives, and
		// onReceive is called on the main thread, the same thread whose Handler later runs
		// LPushManager.connect.
		mPullReceiver = new LPullReceiver();
		// 系统广播的Action
		IntentFilter lSystemIntentFilter = new IntentFilter();
		lSystemIntentFilter.addAction(Intent.ACTION_TIME_TICK);  //时间       
		lSystemIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED); // 开机广播
	    lSystemIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络状态改变
		lSystemIntentFilter.addAction("android.intent.action.SCREEN_ON"); //屏幕点亮
		lSystemIntentFilter.addAction(LPushAction.SOCKET_IS_CLOSE);
		registerReceiver(mPullReceiver, lSystemIntentFilter);
		mWebSocket = new LPushManager(getApplicationContext());
		// Starting each process as disconnected lets the first broadcast take the fresh-connect
		// branch instead of the elapsed-time branch.
		LPushUser.saveSocket(getApplicationContext(), false);
		LPushUser.saveConnect(getApplicationContext(), false);
		long current = System.currentTimeMillis(); 
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
		Date curDate=new Date(current);//获取当前时间       
		String str = formatter.format(curDate);    
		// The open time is the reference for the 5-minute reconnect check, stored as "yyyy-MM-dd
		// HH:mm:ss" text that LStringManager.dateDifference later compares with the current time.
		LPushUser.saveOpenTime(getApplicationContext(), str);
	}

	/**
	 * 
	 * @param lenable 推送是否可用状态；系统所有推送的开关设置
	 * 
	 *  true状态为可用状态, false状态为禁用状态,其作用为关闭一切socket功能
	 * 
	 */
	protected void setLPushEnable(boolean lenable) {
		// Saving false makes both receiver branches skip connecting, but a link that is already
		// open is not closed here.
		LPushUser.saveSocketEnable(getApplicationContext(), lenable);
	}
	/**
	 * ip端口信息
	 * @param ip
	 * @param port
	 */
	protected void setSocketIPInfo(String ip ,String port) {
		this.IP = ip;
		this.PORT = port;
	 }
	/**
	 * 
	 * @param lType   应用类型(1, 3, 4)
	 */
	public void setAppType(int lType){
		// Only types 1, 3 and 4 lead to a connection; types 3 and 4 also need a non-empty user
		// code and a non-zero user ID.
		LPushUser.saveAppType(getApplicationContext(), lType);
	}
	/**
	 * @param userID 用户ID
	 * @param userCode  用户Code
	 */
	public void setUserInfo(int userID ,String userCode){
		LPushUser.saveUserID(getApplicationContext(), userID);
		LPushUser.saveUserCode(getApplicationContext(), userCode);
		// 保存用户信息后关闭当前socket链接
		mWebSocket.close();
	}
	/**
	 * @param flag (true:记录日志输出)  (false:不输出日志)
	 */
	public void openLogInfo(boolean flag) {
		// Controls whether the push classes write their "lpush" log lines.
		LPushUser.SAVELOG(getApplicationContext(), flag);
	}
	private void reset() {
		LPushUser.saveConnect(getApplicationContext(), false);
	}

	/**** 本地广播接收器 **/
	class LPullReceiver extends BroadcastReceiver {

		@Override
		@SuppressLint("SimpleDateFormat")
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			// Every registered action is handled the same way; the action only decides whether the
			// check runs at all.
			if (Intent.ACTION_TIME_TICK.equals(action) 
					|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
					|| Intent.ACTION_BOOT_COMPLETED.equals(action)
					|| "android.intent.action.SCREEN_ON".equals(action)
					|| LPushAction.SOCKET_IS_CLOSE.equals(action)  
					) {
				if(LPushUser.GETLOG(getApplicationContext())){
					Log.i("lpush", "推送状态----" + LPushUser.getSocket(getApplicationContext()) + "是否正在链接--"+isLoging);
				}
				// 推送可用,端口信息存在,并且未被连接
				if (!LPushUser.getSocket(getApplicationContext()) && !isLoging
						&& LPushUser.getSocketEnable(getApplicationContext())
						&& !"".equals(IP) && !"".equals(PORT) && !LPushUser.getConnectState(getApplicationContext())) {
						// App type 1 needs no user identity before connecting.
						if(LPushUser.getAppType(getApplicationContext()) == 1){
							// 网络可行
				            if(NetWorkState.netIsEnable(getApplicationContext())){
				            	// 启动第二种推送方式
					            mWebSocket.secondMethod(IP,PORT);
							    long current = System.currentTimeMillis(); 
								SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
								Date curDate=new Date(current);//获取当前时间       
								String str = formatter.format(curDate);    
								// The open time is reset only when a connect was actually
								// requested, which restarts the 5-minute window.
								LPushUser.saveOpenTime(getApplicationContext(), str);
							}
						}else if(LPushUser.getAppType(getApplicationContext()) == 3 || LPushUser.getAppType(getApplicationContext()) == 4){
						   // Returning here leaves the open time unchanged, so once the user ID
						   // and code are saved a later broadcast tries again.
						   if("".equals(LPushUser.getUserCode(getApplicationContext())) || LPushUser.getUserID(getApplicationContext()) == 0) {
							   return;
						   }
						   if(NetWorkState.netIsEnable(getApplicationContext())){
							   // 启动第二种推送方式
					           mWebSocket.secondMethod(IP,PORT);
	                           long current = System.currentTimeMillis(); 
							   SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
							   Date curDate=new Date(current);//获取当前时间       
							   String str = formatter.format(curDate);    
							   LPushUser.saveOpenTime(getApplicationContext(), str);
						   }
						}
				}else {
				  // Reached when already linked, logging in, disabled, missing IP/PORT or with
				  // connect state set.
				  long current = System.currentTimeMillis(); 
				  SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
				  Date curDate=new Date(current);//获取当前时间       
				  String str = formatter.format(curDate);    
				  long dateDifference = LStringManager.dateDifference(LPushUser.getOpenTime(getApplicationContext()), str);
				  if(LPushUser.GETLOG(getApplicationContext())){
					  Log.i("lpush", "链接时长----"+"现在时间:"+str+";保存时间:"+LPushUser.getOpenTime(getApplicationContext())+";时差"+dateDifference+"分钟");
				  }
				  // 两次时间时差达到5分钟，则重新建立socket链接 ==== 重置
				  if(dateDifference >= 5) {
					  if(LPushUser.getConnectState(getApplicationContext())){
						  LPushUser.saveConnect(getApplicationContext(), false);
					  }
					  // 网络状态为可用，通知允许
					  if(NetWorkState.netIsEnable(getApplicationContext()) && LPushUser.getSocketEnable(getApplicationContext())
							  && !"".equals(IP) && !"".equals(PORT)) {
					      if(LPushUser.getAppType(getApplicationContext()) == 1){
					    	   mWebSocket.secondMethod(IP,PORT);
					    	   // Saving the current time restarts the window, so this reconnect
					    	   // repeats at most once per 5 minutes.
					    	   LPushUser.saveOpenTime(getApplicationContext(), str);
						  }else if(LPushUser.getAppType(getApplicationContext()) == 3 || LPushUser.getAppType(getApplicationContext()) == 4){
							  if("".equals(LPushUser.getUserCode(getApplicationContext())) || LPushUser.getUserID(getApplicationContext()) == 0) {
								  return;
							  }
							  mWebSocket.secondMethod(IP,PORT);
							  LPushUser.saveOpenTime(getApplicationContext(), str);
						  }
					  }
				  }
				}
			}
		}
	}
}
