package com.valvovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvarex.util.http.NetWorkState;
import org.java_websocket.drafts.Draft_17;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 推送消息通道
 *
 */
public class LPushManager{
     private Context mContext;
     private Handler mHandler;
     private static String TAG = LPushManager.class.getSimpleName();
     private LPushClient mClient = null;

	/**
	 * A Handler made without a Looper binds to the constructing thread's looper, which is the main
	 * thread when built from LApplication.onCreate.
	 */
	@SuppressLint("HandlerLeak")
    public LPushManager(Context context) {
		this.mContext = context;
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				switch (what) {
				// Only code 10086, posted by secondMethod, triggers a connect; other codes are
				// ignored.
				case 10086:
					connect();
					break;
  
				default:
					break;
				}
			}
		 };
	} 
   
    /**
     *  创建socket核心链接客户端，建立真正的socket链接
     */
	public void connect() {
        String socketIPHost = LPushUser.getSocketIPHost(mContext);
        if(LPushUser.GETLOG(mContext)){
        	Log.i("lpush","端口信息"+socketIPHost);
        }
		// A client is created only when none is held; with a client still held the else branch
		// closes it, so a reconnect takes two calls.
		if(mClient == null && (socketIPHost !=null && !"".equals(socketIPHost))) {
			try {   
			     synchronized (LPushClient.class) {
			    	 mClient = new LPushClient(mContext,new URI(socketIPHost), new Draft_17());
				} 
			} catch (URISyntaxException e) {
				// On a malformed address no client is kept and isLoging is cleared so the receiver
				// can try again.
				new URISyntaxException(socketIPHost, "socket请求连接异常,端口信息:"+socketIPHost).printStackTrace(); 
				LApplication.isLoging = false;
				return;
			}
		
			// If a put fails, isLoging is cleared but the message is still sent with the fields
			// already added.
			JSONObject subscribeObject = new JSONObject();
		    try {
		    	subscribeObject.put("version", LPackageManager.getVersionName(mContext));
		    	subscribeObject.put("uid", LPushUser.getUserID(mContext)); // 用户ID
		    	subscribeObject.put("usertype", LPushUser.getAppType(mContext)); // 用户类型
		    	subscribeObject.put("code", LPushUser.getUserCode(mContext)); // 用户Code
		    	subscribeObject.put("isPush", 0);
		    } catch (JSONException e) {
		    	LApplication.isLoging = false;
				e.printStackTrace();
			}
	        final String login = subscribeObject.toString(); 
	        if(LPushUser.GETLOG(mContext)){
	        	Log.i("lpush","登录信息------"+login);
	        }
	        loginByUid(mClient, login);
		}else{ 
			// An empty host with no client ends in a NullPointerException thrown out of
			// handleMessage.
			if(mClient != null && (socketIPHost !=null && !"".equals(socketIPHost))){ 
				close();   
				 LApplication.isLoging = false;
			}else{
				LApplication.isLoging = false;
				Log.e(TAG, "socket请求端口异常,您的端口信息为空");
				throw new NullPointerException("socket请求端口异常,您的端口信息为空"); 
			} 
		}
	}   
	
	public void loginByUid(final LPushClient client, final String login) {
		// Without a network, no connect is made: the caller's thread sleeps 500 ms, then isLoging
		// is cleared.
		boolean netIsEnable = NetWorkState.netIsEnable(mContext);
		if(netIsEnable) {
			new Thread() {
				@Override
				public void run() {
					client.connect();
					// Timing: 2 s after connect, up to five 1 s checks of isOpen before the login
					// bytes are sent, and nothing is sent if the link never opens. Then up to 5 s
					// more waiting for the stored socket flag, so isLoging is cleared at most
					// about 12 s after the thread starts.
					threadSleep(2000);
					for (int i = 0; i < 5; i++) {
						if(client.isOpen()){
							client.send(login.getBytes());
							break;
						}
						threadSleep(1000);
					}
					if(LApplication.isLoging) {
						for (int i = 0; i < 5; i++) {
							threadSleep(1000);
							if(LPushUser.getSocket(mContext)) {
								LApplication.isLoging = false;
								break;
							}
						}
						if(!LPushUser.getSocket(mContext)){
							 LApplication.isLoging = false;
						} 
					}
				}
			}.start();
		}else {
			threadSleep(500);
            LApplication.isLoging = false;
		}
	}

    /**
     * The argument is in milliseconds, as Thread.sleep takes; an interruption is printed and
     * otherwise ignored.
     */
    private void threadSleep(long seconds) {
    	try {
			Thread.currentThread().sleep(seconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
	public void close(){
		if(mClient !=null && mClient.isOpen()){
			JSONObject closeObject = new JSONObject();
			try {
				closeObject.put("type", "close");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mClient.send(closeObject.toString().getBytes());
			// The client's onClose callback is invoked directly with code -1, and the 1 s sleep
			// blocks the calling thread, the main thread when reached through the Handler.
			mClient.onClose(-1, "帐号替换/重新链接...", true);
			mClient = null;
			threadSleep(1000);
		}else if(mClient!=null) {
			mClient.close();
			mClient = null;
		}
		// Clearing the socket flag lets the receiver's fresh-connect branch run again.
		LPushUser.saveSocket(mContext, false);
	}
	
	
	 public void secondMethod(String IP,String PORT) {
         
         // 保存推送端口信息
         LPushUser.saveSocketIPHost(mContext, "ws://"+IP+":"+PORT);
         
         Message message = mHandler.obtainMessage();
         message.what = 10086;
         mHandler.sendMessage(message);
          // 正在登录
         LApplication.isLoging = true;
     }
}
