/*
 * Runs HTTP requests on a background task and reports to a CallBack through a handler. doPost,
 * doGet and doPostByByte store the callback and request in fields; HttpTask sends it, reports the
 * status via doStatusLine, reads a 200 body with progress, and passes the text to onSuccess. An
 * empty body triggers reset, which resends the same request until three attempts fail. Callback,
 * request, body and counters are single fields, so one instance carries one request at a time.
 */
package com.norvarex.util.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("HandlerLeak")
public class SGHttpClient {

	public static final int START = 3;
	public static final int SUCCESS = 5;
	public static final int FAIL = 6;
	public static final int LOADING = 4;

	public static final int NET_UNAVAILABLE = 7;

	private ProgressUtil progress;

	private HttpClient mClient = null;
	// 错误由底层显示还是自己自定义来显示
	private boolean isShowError = false;
	private CallBack mCallBack;
	private BasicHttpParams mParams;
	private ThreadSafeClientConnManager mConn;
	private Context mContext;
	// 保存cookie
	private List<Cookie> cookies = new ArrayList<Cookie>();

	/**
	 * new Handler() binds to the calling thread's Looper, so construct this on the main thread;
	 * every callback and toast then runs there.
	 */
	public SGHttpClient(Context context) {
		this.mContext = context;
		progress = new ProgressUtil(mContext);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				// Sent only for status 200, before the body is read, so onStart and the optional
				// spinner come after headers arrive and stay up through the download.
				case 0xc8:// 服务器连接成功
					mCallBack.onStart();
					if (progressIsShow) {
						progress.show("正在加载");
					}
					break;
				case LOADING:
					mCallBack.onLoading(msg.arg1, msg.arg2);
					break;
				// onPostExecute stores the body in returnContent just before sending this;
				// exceptions from onSuccess are caught so the optional spinner still closes.
				case SUCCESS:// 请求成功
					try {
						mCallBack.onSuccess(returnContent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (progressIsShow && progress.isShowing()) {
						progress.dismiss();
					}
					break;
				case NET_UNAVAILABLE:
					Toast.makeText(mContext, "请确认网络可用后再打开页面",
							Toast.LENGTH_SHORT).show();
					break;
				// 404, 500 and 408 go through onFails, which adds a toast first when
				// setShowError(true) was called.
				case 0x194:
					String content1 = "您访问的链接不存在-响应码[404]";
					onFails(content1, mCallBack);
					break;
				case 0x1f4:
					String content2 = "服务器异常-响应码[500]";
					onFails(content2, mCallBack);
					break;
				case 0x198:
					String content3 = "请求超时-响应码[408]";
					onFails(content3, mCallBack);
					break;
				case FAIL:// 请求失败
					mCallBack.onFail(msg.obj.toString());
					if (progress.isShowing()) {
						progress.dismiss();
					}
					break;

				default:
					break;
				}
			}
		};
	}

	private boolean progressIsShow = false;
	// 保存回来的字符串
	private String returnContent = "";

	/**
	 * Returns silently for a null callback; with no network it toasts and calls onFail without
	 * starting a task. Otherwise BaseRequest builds the request and count restarts at 1.
	 */
	public void doPost(String url, BaseRequest basequest, CallBack mCallback) {
		if (mCallback == null) {
			return;
		}
		if (!NetWorkState.netIsEnable(mContext)) {
		    Toast.makeText(mContext, "网络不可用,请检查后重试", Toast.LENGTH_SHORT).show();
		    mCallback.onFail("网络不可用");
		    return;
		}
		this.mCallBack = mCallback;
		count = 1;
		request = basequest.postRequest(url, basequest.get());
		HttpTask task = new HttpTask();
		task.execute(request);
	}

	/**
	 * Sends the bytes unchanged with a JSON content type; unlike doPost it skips the connectivity
	 * check, so no network ends on the 408 path.
	 */
	public void doPostByByte(String url, byte[] bytes, CallBack mCallback) {
		if (mCallback == null) {
			return;
		}

		ByteArrayEntity entity = new ByteArrayEntity(bytes);

		HttpPost request = new HttpPost(url);
		request.addHeader("Content-Type", "application/json;charset=UTF-8");
		request.setEntity(entity);

		this.mCallBack = mCallback;
		this.request = request;
		count = 1;

		HttpTask task = new HttpTask();
		task.execute(this.request);
	}

	public void doGet(String url, BaseRequest basequest, CallBack mCallback) {
		if (mCallback == null) {
			return;
		}
		this.mCallBack = mCallback;
		count = 1;
		request = basequest.getRequest(url, basequest.get());
		HttpTask task = new HttpTask();
		task.execute(request);
	}

	/**
	 * Rebuilt before every attempt because doInBackground shuts the connection manager down in its
	 * finally block. mTimeOut, in milliseconds, bounds the pool wait, connect and read; the
	 * default 10000 gives 10 seconds each.
	 */
	@SuppressWarnings("deprecation")
	private void setParams() {
		mParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(mParams, mTimeOut);
		HttpConnectionParams.setSoTimeout(mParams, mTimeOut);
		HttpConnectionParams.setConnectionTimeout(mParams, mTimeOut);
		HttpConnectionParams.setTcpNoDelay(mParams, true);
		HttpConnectionParams.setSocketBufferSize(mParams, 1024 * 8);
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		mConn = new ThreadSafeClientConnManager(mParams, schemeRegistry);

	}

	private void onFails(String error, CallBack mCallBack2) {
		if (isShowError) {
			showErrorMsg(error);
		}
		mCallBack2.onFail(error);
	}

	/**
	 * 校验IP地址是否可用
	 */
	@SuppressWarnings({ "deprecation" })
	public boolean checkIPUsable(String ipAddress) {
		// Accepts literal IPv4 or IPv6 text only; a host name returns false.
		if (InetAddressUtils.isIPv4Address(ipAddress)) {
			return true;
		} else if (InetAddressUtils.isIPv6Address(ipAddress)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Statuses other than 200, 404, 408 and 500 leave what at 0, which the handler ignores.
	 */
	private void doStatusLine(int returnState) {
		Message msg = mHandler.obtainMessage();
		switch (returnState) {
		case 200:
			msg.what = 0xc8;
			break;
		case 404:
			msg.what = 0x194;
			break;
		case 408:
			msg.what = 0x198;
			break;
		case 500:
			msg.what = 0x1f4;
			break;

		default:
			break;
		}
		mHandler.sendMessage(msg);
	}

	class HttpTask extends LAsyncTask<Object, Integer, String> {

		/**
		 * A fresh client per attempt; the status is reported before the body is read. Any
		 * exception is reported as the 408 message and returns null, so onPostExecute neither
		 * succeeds nor retries.
		 */
		@Override
		protected String doInBackground(Object... req) {
			try {
				setParams();
				mClient = new DefaultHttpClient(mConn, mParams);
				HttpResponse response = mClient.execute(request);
				// Each attempt uses a new DefaultHttpClient, so this list holds only cookies set
				// by the latest response.
				cookies = ((AbstractHttpClient) mClient).getCookieStore()
						.getCookies();
				StatusLine statusLine = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				// getContentLength is -1 when the server sends no length; then onProgressUpdate
				// can never set success.
				maxLenght = entity.getContentLength();
				int returnState = statusLine.getStatusCode();
				doStatusLine(returnState);
				// The body is read only for 200. Any other status leaves returnContent empty.
				if (org.apache.http.HttpStatus.SC_OK == returnState) {
					InputStream is = entity.getContent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					returnContent = readStream(is, baos);
				} else if (returnState == 404 || returnState == 408 || returnState == 500) {
					// doStatusLine has already reported these through onFail.
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = 0x198;
				mHandler.sendMessage(msg);
				return null;
			} finally {
				if (mConn != null) {
					mConn.shutdown();
				}
			}
			return returnContent;
		}

		@Override
		protected void onPreExecute() {
			returnContent = "";
			success = false;
			Message msg = new Message();
			msg.what = START;
			mHandler.sendMessage(msg);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// success marks a body read up to its declared length, e.g. length 2048 read as 1024
			// plus 1024 makes the second update 2048 and sets it; a 200 with length 0 gives no
			// updates, so its empty body is retried.
			if (values[0] == maxLenght) {
				success = true;
			}
			Message msg = new Message();
			msg.what = LOADING;
			msg.arg1 = (int) maxLenght;
			msg.arg2 = values[0];
			mHandler.sendMessage(msg);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("huahua", "请求结果-----" + (result == null ? 0 : result.length()));
			// An empty result calls reset, which retries while count stays at 3 or below. A null
			// result means onFail was already sent.
			if ((result != null && !"".equals(result)) || success) {
				Message msg = new Message();
				msg.what = SUCCESS;
				returnContent = result;
				mHandler.sendMessage(msg);
			} else if (result != null) {
				reset();
			}
		}

		/**
		 * Copies in 1024-byte chunks, publishing the running total, and decodes as UTF-8 only at
		 * the end so multi-byte characters are not split; an IOException returns "", which leads
		 * to a retry.
		 */
		public String readStream(InputStream is, ByteArrayOutputStream baos) {
			try {
				byte[] buffer = new byte[1024];// 这里是每次读取的字节,大小自定
				int len = -1;
				int currentLenght = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
					baos.flush();// 刷新此输出流并强制写出所有缓冲的输出字节
					currentLenght += len;
					publishProgress(currentLenght);
				}
				is.close();
				String result = new String(baos.toByteArray(), "UTF-8");
				baos.close();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

	}

	private HttpUriRequest request = null;

	// 请求超时时间
	private int mTimeOut = 10000;
	// 请求次数，超过3次不再重试
	int count = 1;

	public void onAbort() {
		if (request != null) {
			request.abort();
		}
	}

	@SuppressWarnings("deprecation")
	private void reset() {
		// Each doPost, doPostByByte and doGet call sets count back to 1, so every request gets up
		// to three attempts.
		count++;
		// Trace: the first retry makes count 2, the second makes 3, and the next empty result
		// makes 4, which toasts and sends FAIL, so onFail follows the third attempt.
		if (count <= 3) {
			HttpTask task = new HttpTask();
			task.execute(request);
			Log.i("ming", request.getURI() + ";请求次数---" + count + "");

		} else {
			Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
			Message msg = mHandler.obtainMessage(FAIL, "请求超时");
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler;

	private void showErrorMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
	}

	public void setProgressIsShow(boolean progressIsShow) {
		this.progressIsShow = progressIsShow;
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	/**
	 * Read by setParams, so a new value applies from the next attempt, including retries of the
	 * current request.
	 */
	public void setmTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}

	public void sleep(int time) {
		Thread.currentThread();
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleared in onPreExecute and set by onProgressUpdate; lets a fully read body count as success
	 * even when its text is empty.
	 */
	boolean success = false;
	private long maxLenght = 0;

}
