/*
 * Builds the merchant management ("more") tab. Once the activity is created, it binds views,
 * checks the app version against the update endpoint, fetches management settings and wires click
 * handlers according to the user type. The management fetch stores withdrawal and ledger flags,
 * amounts and invoice settings in shared preferences under MainActivity.context. The fetch runs
 * again when the static isfresh flag is set and the fragment resumes or becomes visible. Clicks
 * open sub-screens, show confirmation dialogs for clearing the cache or logging out, or start a
 * manual update check. Logout clears the cache, calls the quit endpoint, and on either outcome
 * opens the login screen and finishes the collected activities.
 */
package com.norvarex.merchants.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.base.ActivityCollector;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.MainActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.more.business.BusinessesIntroduceActivity;
import com.norvarex.merchants.more.password.LandingActivity;
import com.norvarex.merchants.more.password.WalletPasswordActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.cache.BitmapCache;
import com.norvarex.util.cache.CleanDataUtil;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.update.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One instance handles every click on this screen through the id switch in onClick.
 */
@SuppressLint("InflateParams") public class MoreFragment extends Fragment implements View.OnClickListener,
		Contanls {

	/**
	 * Wallet-related rows only get click listeners for user type "1". For other types, setListener
	 * greys or hides them.
	 */
	private LinearLayout mHotelTextView, mWalletTextView, mWalletPasswordTextView,
			 mLandingPasswordTextView,mBusinessTextView;
	/**
	 * Static, so other screens can ask for a reload of management info on the next onResume or
	 * visibility change. It is reset to false before the reload runs.
	 */
	public static boolean isfresh = false;  //是否刷新数据
	private LinearLayout layMoreOpinion;  // 意见反馈
	private LinearLayout layMoreUpdate;  // 版本更新
	private LinearLayout layMoreMessage;  // 通知消息
	private LinearLayout layMoreFunction;  // 功能简介
	private LinearLayout layMoreAbout;    //关于
	private LinearLayout layMoreCache;  //清除缓存
	private LinearLayout layMoreExit;  //退出

	private TextView txtMoreCacheNum;   // 缓存容量
	private TextView txtMoreUpdateVersion;    //更新版本
	private TextView txtMoreMessageTime;   //消息通知时间段
	/**
	 * Labels hidden together with the wallet rows for users whose type is not "1".
	 */
	private TextView text01,text02,text03;  //需要隐藏的

	/**
	 * Created lazily on the first cache or exit click. It is then shared by both confirmation
	 * dialogs and the logout wait dialog.
	 */
	private DialogView dialogView;    // dialog
	private String appVersion;    // app版本
	
	/**
	 * Stays -1 until getManagerInfo succeeds. After that it holds the server's "mention" and
	 * "ledger" values, which are also saved to preferences.
	 */
	private int autoTiXian = -1;
	private int aoutoFengZhang = -1;
	/**
	 * Last "money" and "cmamount" values from the management response, also stored in preferences
	 * as strings.
	 */
	private double tixianMoney;
	private double tixianYongjinor;
	
	/**
	 * Root layout from onCreateView. Every findViewById goes through it, so the init methods need
	 * onCreateView to have run first.
	 */
	private View view;

	/**
	 * Created lazily by getManagerInfo, shared with the ImageLoader, and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * Cache sizes below 0.1 MB are shown as zero by getCacheSize.
	 */
	private final double StandardSize = 0.1;    // 标准容量  0.1MB
	/**
	 * Divisor turning bytes into megabytes, e.g. 2,097,152 / 1,048,576 = 2.0.
	 */
	private final double MegaSize = 1024.0 * 1024.0;    // 1MB = 1024KB = 1024 * 1024B

	// ----------------------actionBar---------------------------
	private TitleLayout top;
	private TextView titleView;

	public static MoreFragment newInstance() {
		MoreFragment adatperFragment = new MoreFragment();
		return adatperFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		view = inflater.inflate(R.layout.fragment_main_guanli, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because setListener and initActionBar use the views it finds.
		// initView also starts the asynchronous version check.
		initView();
		getManagerInfo();
		setListener();
		initActionBar(LAppLication.getUserInfo().getSellerName());
	}

	// ---------------------初始化actionBar-----------------
	private void initActionBar(String shopName) {
		top = (TitleLayout) view.findViewById(R.id.top);
		top.getRightImageView().setImageResource(R.drawable.pic12);
		top.getBackImageView().setVisibility(View.GONE);  // 不显示返回按钮
		top.getRightTextView().setVisibility(View.GONE);  // 不显示右侧标题
		top.getRightImageView().setVisibility(View.GONE);   // 不显示右侧图片
		titleView = ((TextView) top.findViewById(R.id.title));   //  名称ID
		titleView.setCompoundDrawablePadding(15);
		// The right-hand arrow goes with the title's click handler, which opens the shop info
		// popup.
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);   //  设置右侧小箭头
		titleView.setText(shopName);
		titleView.setSingleLine(true);   // 单行
		titleView.setPadding(20, 5, 10, 5);      // 调整间隙
		// Single line plus END ellipsis truncates longer seller names at about six ems.
		titleView.setMaxEms(6);   // 最多6个字符长度
		titleView.setEllipsize(TextUtils.TruncateAt.END);   // 结尾省略号
		titleView.setOnClickListener(this);
	}

	private void initView() {
		// ----------------版本加载------------------------
		appVersion = AppManager.getVersionName(getActivity());
		autoCheckUpdateVersion();

		mHotelTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_hotel_go);
		mBusinessTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_Business_go);
		mWalletTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_wallet_go);
		mWalletPasswordTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_wallet_password_go);
		mLandingPasswordTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_landing_password_go);

		layMoreExit = (LinearLayout) view.findViewById(R.id.lay_more_exit);     // 退出

		txtMoreCacheNum = (TextView) view.findViewById(R.id.txt_more_cache_num);  // 缓存num
		txtMoreUpdateVersion = (TextView) view.findViewById(R.id.txt_more_update_version);  // 更新版本
		txtMoreMessageTime = (TextView) view.findViewById(R.id.txt_more_message_time);  //  通知消息时间
		text01 = (TextView) view.findViewById(R.id.text_01);
		text02 = (TextView) view.findViewById(R.id.text_02);
		text03 = (TextView) view.findViewById(R.id.text_03);

		layMoreOpinion = (LinearLayout) view.findViewById(R.id.lay_more_opinion);    // 意见反馈
		layMoreFunction = (LinearLayout) view.findViewById(R.id.lay_more_function);    // 功能简介
		layMoreMessage = (LinearLayout) view.findViewById(R.id.lay_more_message);    // 通知消息
		layMoreAbout = (LinearLayout) view.findViewById(R.id.lay_more_about);  //  关于
		layMoreCache = (LinearLayout) view.findViewById(R.id.lay_more_cache);  // 清除缓存
		layMoreUpdate = (LinearLayout) view.findViewById(R.id.lay_more_update); //版本更新
	}

	private void setListener() {
		// User type "1" gets clickable hotel, business and wallet rows. Other types get the hotel
		// and business rows recoloured without listeners, and the wallet rows and three labels
		// hidden.
		if("1".equals(LAppLication.getUserInfo().getUserType())){
			mHotelTextView.setOnClickListener(this);
			mBusinessTextView.setOnClickListener(this);
			mWalletTextView.setOnClickListener(this);
			mWalletPasswordTextView.setOnClickListener(this);
		}else{
			mHotelTextView.setBackgroundColor(getResources().getColor(R.color.guanli_background));
			mBusinessTextView.setBackgroundColor(getResources().getColor(R.color.guanli_background));
			text01.setVisibility(View.GONE);
			text02.setVisibility(View.GONE);
			text03.setVisibility(View.GONE);
			mWalletTextView.setVisibility(View.GONE);
			mWalletPasswordTextView.setVisibility(View.GONE);
		}
		// These rows are clickable for every user type.
		mLandingPasswordTextView.setOnClickListener(this);
		layMoreOpinion.setOnClickListener(this);
		layMoreFunction.setOnClickListener(this);
		layMoreMessage.setOnClickListener(this);
		layMoreAbout.setOnClickListener(this);
		layMoreCache.setOnClickListener(this);
		layMoreUpdate.setOnClickListener(this);
		layMoreExit.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before fetching, so a single refresh request triggers one reload
		// even if setUserVisibleHint also fires.
		if (isfresh == true) {
			// 需要刷新时重新获取管理信息
			isfresh = false;
			getManagerInfo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Same refresh rule as onResume, applied when the fragment is marked visible to the user.
		if (isVisibleToUser == true && isfresh) {
			// 需要刷新时重新获取管理信息
			isfresh = false;
			getManagerInfo();
		}
	}  
	// 监听
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.text_Guanli_Business_go:
			startActivity(new Intent(getActivity(), BusinessesIntroduceActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		// The wallet counts as opened if the user info has iswallet "1" or the preference stored
		// under the user id says so. Opened wallets go to password input with type 3; otherwise
		// wallet password setup opens with type 4.
		case R.id.text_Guanli_wallet_go:
			// 已开通
			if ("1".equals(LAppLication.getUserInfo().getIswallet()) 
					|| MySharepreferences.getBoolean(getActivity(), LAppLication.getUserInfo().getUserId()+"", "iswallet")) {
				intent = new Intent(getActivity(), PasswrodInputActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WalletPasswordActivity.class);
				intent.putExtra("type", 4);
				getActivity().startActivity(intent);
			}
			// Runs after either branch, so both paths share the same slide animation.
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.text_Guanli_wallet_password_go:
			startActivity(new Intent(getActivity(), WalletPasswordActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.text_Guanli_landing_password_go:  //登录密码修改
			 startActivity(new Intent(getActivity(), LandingActivity.class));  
             getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);  
			break;
		case R.id.lay_more_opinion:
			startActivity(new Intent(getActivity(), SuggestionsActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.lay_more_function:
			startActivity(new Intent(getActivity(), FunctionIntroduceActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.lay_more_message:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.lay_more_about:
			// The about page opens through WapActivity with "0" and keeps its default transition.
			WapActivity.actionStart(getActivity(), "0");
			break;
		case R.id.lay_more_cache:
			// The confirm button of this dialog runs clearClickListener.
			if (dialogView == null)
				dialogView = new DialogView(getActivity());
			dialogView.showPromptDialog("确定清除缓存?", clearClickListener, 0);
			break;
		case R.id.lay_more_update:
			// 更新版本
			VersionUtil version = new VersionUtil();
			// 显示提示信息
			version.setUpdateErrorShow(true);
			// Uses the same endpoint and type "2" parameter as autoCheckUpdateVersion. Here
			// VersionUtil handles the result, and setUpdateErrorShow(true) lets it show errors.
			BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(getActivity());
			baseRequest.put("type", 2 + "");
			version.isNeedUpdate(getActivity(), "http://api.shop.example/sellerService/appUpdate", baseRequest);
			break;
		case R.id.lay_more_exit:
			if (dialogView == null)
				dialogView = new DialogView(getActivity());
			// Confirming runs logoutListener, which clears the cache before logging out.
			dialogView.showPromptDialog("您确定要退出吗?", logoutListener, 0);
			break;
		case R.id.title:
			// Opens the shop info popup anchored on the title bar with the current seller name.
			ShopInfoPopupWindow.showPP(getActivity(), null, top, LAppLication.getUserInfo().getSellerName(), titleView);
			break;
		default:
			break;
		}
	}

	// 获取商家管理信息
	private void getManagerInfo() {
		// Queue and image loader are created once and reused on later refreshes. The management
		// request itself goes through SGHttpClient.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}

		SGHttpClient sClient = new SGHttpClient(getActivity());
		// Request parameters are built from the application instance rather than the activity.
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(LAppLication.getInstance());
		L.d("内容请求:" + baseRequest.get().toString());
		Log.e("guanli-Request", baseRequest.get().toString());
		sClient.doPost("http://api.shop.example/sellerService/management", baseRequest, new CallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("guanli-请求成功", content);
						try {
							L.d("内容:" + content);
							JSONObject jsonObject = new JSONObject(content);
							// On state 100, mention, money, cmamount and ledger are all required.
							// A missing key throws JSONException before any preference is written,
							// and the outer catch swallows it.
							if (jsonObject.getInt("state") == 100) {
								JSONObject dataJsonObject = jsonObject
										.getJSONObject("response");
								autoTiXian = dataJsonObject.getInt("mention");
								tixianMoney = dataJsonObject.getDouble("money");
								tixianYongjinor = dataJsonObject.getDouble("cmamount");
								aoutoFengZhang = dataJsonObject.getInt("ledger");
								L.d("金额" + tixianMoney);
								// Amounts are stored as strings in the "auto" file, e.g. money
								// 12.5 is stored as "12.5".
								MySharepreferences.putString(
										MainActivity.context, "auto",
										"yingyeMoney", tixianMoney + "");
								
								MySharepreferences.putString(
										MainActivity.context, "auto",
										"yongjinMoney", tixianYongjinor + "");
								
								MySharepreferences.putInt(MainActivity.context, "auto",
										"autoTixian", autoTiXian);
								MySharepreferences.putInt(MainActivity.context, "auto",
										"aoutoFengZhang", aoutoFengZhang);	
								
								// Invoice settings use optString defaults, so a missing "content"
								// stores "" and a missing "maxprice" stores "0".
								MySharepreferences.putString(MainActivity.context,
										"fapiao", "content", dataJsonObject.optString("content", ""));
								MySharepreferences.putString(MainActivity.context,
										"fapiao", "maxnum", dataJsonObject.optString("maxprice", "0"));
							} else {
								// Other states toast the server's "info" text. A missing "info"
								// key or a failure while showing the toast is caught and only
								// printed.
								try {
									Toast.makeText(getActivity(), jsonObject.getString("info"),
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
					}
				});
	}

	// dialog的点击事件
	private View.OnClickListener logoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Logout only proceeds if clearing the cache succeeded. The confirmation dialog is
			// dismissed in both cases.
			if (clearCache()) {
				// The wait dialog stays up until the quit request finishes in logout's callbacks.
				dialogView.showWaitProgerssDialog(true, "请稍等...");
				logout();
			}
			dialogView.dismissAlertDialog();
		}
	};
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 清除缓存
			if (clearCache()) {
				// After a successful clear, the size label is recomputed from the cache directory.
				ToastHelper.showToast(getActivity(), "缓存清除成功", 1000);
				getCacheSize();
			}
			dialogView.dismissAlertDialog();
		}
	};

	private void logout() {
		SGHttpClient sgHttpClient = new SGHttpClient(getActivity());
		BaseRequest request = CommInterface.getBasicRequestParams(getActivity());
		// The quit request sends iostoken as an empty value.
		request.put("iostoken", "");
		Log.e("Request", request.get().toString());

		sgHttpClient.doPost("http://api.shop.example/sellerService/quit", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Success and failure both dismiss the wait dialog and call exit, so the local
				// logout happens even if the server call fails.
				dialogView.dimissWaitDialog();
				exit();
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				exit();
			}
		});
	}

	// 缓存容量
	private double cacheSize;

	// 获取缓存 M
	private void getCacheSize() {
		// Sums the byte lengths of everything under the app cache directory, then converts the
		// total to megabytes.
		cacheSize = getFolderSize(getActivity().getCacheDir());
		cacheSize /= MegaSize;
		cacheSize = Double.parseDouble(String.valueOf(cacheSize));
		// Example: 52,428 bytes is about 0.05 MB, below 0.1, so 0.0 is formatted. 1,572,864 bytes
		// is 1.5 MB, formatted by getDecimal with 2 and shown with an "M" suffix.
		if (cacheSize < StandardSize) {  //  小于0.1MB  认为缓存空间为空
			cacheSize = 0.00;
		}
		txtMoreCacheNum.setText(StringFormatUtil.getDecimal(String.valueOf(cacheSize), 2) + "M");
	}

	/**
	 * Recursive sum of file lengths. When listFiles returns null (not a directory, or unreadable),
	 * that entry counts as 0 bytes.
	 */
	private long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	// 清除内部缓存和文件
	private boolean clearCache() {
		// Returns false if either cleaning step throws. If the first step throws, the second is
		// skipped.
		boolean isClearSuccess = true;
		try {
			// 清除内部缓存
			CleanDataUtil.cleanInternalCache(getActivity().getApplicationContext());
			// 清除文件
			CleanDataUtil.cleanFiles(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			isClearSuccess = false;
		}
		return isClearSuccess;
	}

	private void exit() {
		// 跳转到登录界面
		 Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
		// The stored user info is reset after the login screen is started and before the tracked
		// activities are finished.
		LAppLication.getInstance().setUserInfo(0, "");
		getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
		ActivityCollector.finishAll();   // 所有界面清空
	}

	/**
	 * Description: 自动检查版本更新，并显示版本信息
	 */
	private void autoCheckUpdateVersion() {
		// Called from initView on each activity creation. It only updates the version label or
		// shows a toast and opens no dialog.
		SGHttpClient httpClient = new SGHttpClient(getActivity());
		BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(getActivity());
		baseRequest.put("type", 2 + "");
		httpClient.doPost("http://api.shop.example/sellerService/appUpdate", baseRequest, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// 显示最新的版本
					JSONObject jsonObject = new JSONObject(content);
					// State 112 means the app is already current and 100 means an update exists.
					// Any other state toasts its code. A response without "state" reaches that
					// branch via optInt's 0, throws in getInt, and is caught.
					if (jsonObject.optInt("state") == 112) {// 目前已经是最新版本
						txtMoreUpdateVersion.setText("已是最新版本V" + appVersion);
					} else if (jsonObject.optInt("state") == 100) {  // -- 可更新
						txtMoreUpdateVersion.setText("当前版本V" + appVersion + "有可用更新");
					} else {
						ToastHelper.showToast(getActivity(), "网络访问错误,错误代码:"
								+ jsonObject.getInt("state"), Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// A network failure only shows a toast, and the version label keeps the text from
				// the layout.
				ToastHelper.showToast(getActivity(), "网络访问错误", Toast.LENGTH_SHORT);
			}
		});
	}

}
