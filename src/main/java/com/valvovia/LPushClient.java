/*
 * WebSocket client for the push channel that turns connection events and server messages into app
 * broadcasts and into flags stored through LPushUser. onOpen marks the link connected. A login
 * reply with state 100 marks the socket logged in, and a push message is parsed with Gson into an
 * LPushEntity that is sent as the SOCKET_ON_MESSAGE extra. onClose clears both flags, while
 * onError clears only the socket flag.
 */
package com.valvovia;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

/**
 * 推送 socket 客户端. 服务器的登录应答为 {"type":"login","state":100}; 推送消息为
 * {"type":"push", ...LPushEntity 的字段}, 以 SOCKET_ON_MESSAGE 广播发出
 */
public class LPushClient extends WebSocketClient {
	private Context mContext;

	public LPushClient(Context context, URI serverUri, Draft draft) {
		super(serverUri, draft);
		this.mContext = context;
	}

	public boolean isOpen() {
		return getReadyState() == WebSocket.READYSTATE.OPEN;
	}

	public boolean isClosing() {
		return getReadyState() == WebSocket.READYSTATE.CLOSING;
	}

	public boolean isClosed() {
		return getReadyState() == WebSocket.READYSTATE.CLOSED;
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		LPushUser.saveConnect(mContext, true);
		mContext.sendBroadcast(new Intent(LPushAction.SOCKET_IS_OPEN));
	}

	@Override
	public void onMessage(ByteBuffer bytes) {
		// Only the bytes between position and limit are decoded, as UTF-8, and are then handled
		// like a text frame.
		onMessage(new String(bytes.array(), bytes.position(), bytes.remaining(), Charset.forName("UTF-8")));
	}

	@Override
	public void onMessage(String message) {
		if (LPushUser.GETLOG(mContext)) {
			Log.i("lpush", "收到消息----" + message);
		}
		// Malformed JSON or a Gson failure is logged with the raw text and dropped instead of
		// leaving this callback.
		try {
			JSONObject object = new JSONObject(message);
			String type = object.optString("type");
			if ("login".equals(type)) {
				// Any other login state, or a missing one (optInt gives 0), leaves the flags alone
				// and sends no broadcast.
				if (object.optInt("state") == 100) {
					LPushUser.saveSocket(mContext, true);
					mContext.sendBroadcast(new Intent(LPushAction.USER_IS_LOGIN_SUCCESS));
				}
			} else if ("push".equals(type)) {
				// Gson reads the whole message: the type key has no matching field, and the other
				// keys fill LPushEntity fields of the same name.
				LPushEntity entity = new Gson().fromJson(message, LPushEntity.class);
				Intent intent = new Intent(LPushAction.SOCKET_ON_MESSAGE);
				intent.putExtra(LPushAction.SOCKET_ON_MESSAGE, entity);
				mContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			Log.e("lpush", "消息解析失败: " + message, e);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LPushUser.saveSocket(mContext, false);
		LPushUser.saveConnect(mContext, false);
		mContext.sendBroadcast(new Intent(LPushAction.SOCKET_IS_CLOSE));
	}

	@Override
	public void onError(Exception ex) {
		// Unlike onClose, this leaves the connect flag as it was.
		LPushUser.saveSocket(mContext, false);
		mContext.sendBroadcast(new Intent(LPushAction.SOCKET_ON_ERROR));
	}
}
