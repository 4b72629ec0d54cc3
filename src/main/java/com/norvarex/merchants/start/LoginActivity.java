/*
 * Runs the merchant login screen: setupView binds the fields and restores a remembered username
 * and password, and onCreate asks CommInterface to refresh the industry list from a cached value.
 * Every onStart runs an update check. A login tap sends the account and an MD5 of the password,
 * then stores the returned session data in the shared user info. It then fetches the merchant's
 * business settings in a second request, saves or clears the remembered credentials, and routes
 * either straight to MainActivity or through XieYiActivity, whose OK result opens MainActivity.
 */
package com.norvarex.merchants.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MD5;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.InputMethodRelativeLayout;
import com.norvarex.util.myview.InputMethodRelativeLayout.OnSizeChangedListenner;
import com.norvarex.util.screen.UIUtils;
import com.norvarex.util.update.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity  implements OnSizeChangedListenner{
    // 左边
	private LinearLayout login_logo_layout_v;
	// 上边
	private LinearLayout login_logo_layout_h;
	private EditText userNameEditText; // 用户名文本框
	private EditText passwordEditText; // 密码文本框
	private TextView loginTextView; // 登录按钮
	private TextView sqTextView; //申请商家
	private String userStr = "", pwdStr = ""; // 用户名、密码
	private CheckBox rememberBox; // 记住我
	private CommInterface commInterface;
	private TextView helpTV;
	
	private InputMethodRelativeLayout layout ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_login);
		setupView();
		String allIndusrty =    MySharepreferences.getString(context, "allIndusrty", "data");
		// A missing cached value is passed on as an empty string.
		if(allIndusrty == null){
			allIndusrty = "";
		}
		commInterface = new CommInterface(context);
		
		commInterface.getAllIndusrtyList(allIndusrty);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// isAvailable only calls checkUpdate, so the update check repeats each time this screen
		// comes back to the foreground.
		isAvailable();
	}
	
	@Override
	public void onSizeChange(boolean flag, int w, int h ) {

		 // When flag is true the vertical logo block is hidden, the horizontal one shown and the
		 // layout moved up 10 pixels; otherwise all three are restored.
		 if(flag){
			 layout.setPadding(0, -10, 0, 0);
			 login_logo_layout_v.setVisibility(View.GONE);
			 login_logo_layout_h.setVisibility(View.VISIBLE);
		 }else{
			 layout.setPadding(0, 0, 0, 0);
			 login_logo_layout_v.setVisibility(View.VISIBLE);
			 login_logo_layout_h.setVisibility(View.GONE);

		 }
	}
	
	/**
	 * 初始化各组件
	 * 
	 */
	private void setupView() {
		
		 userNameEditText = (EditText)findViewById(R.id.edittext_username); // 用户名文本框
		 passwordEditText = (EditText)findViewById(R.id.edittext_passwrod); // 密码文本框
		 loginTextView = (TextView) findViewById(R.id.textview_login); // 登录按钮
		 rememberBox = (CheckBox) findViewById(R.id.checkbox_remember_username); // 记住我
		 helpTV = (TextView) findViewById(R.id.tv_help); 
		 sqTextView = (TextView) findViewById(R.id.sq_text); 
		 layout = (InputMethodRelativeLayout)findViewById(R.id.loginpage);
		
		 login_logo_layout_v = (LinearLayout) findViewById(R.id.login_logo_layout_v);
		 login_logo_layout_h = (LinearLayout) findViewById(R.id.login_logo_layout_h);
			
		 // 设置键盘显示监听
		 layout.setOnSizeChangedListenner(this);
		 // 忘记密码监听
		helpTV.setOnClickListener(this);
		
		// "记住用户名"处理
		String tmpString = MySharepreferences.getString(context, "username_filename",
				 "username_key");
		
		String passwordTemp = MySharepreferences.getString(context,"username_filename",
				 "password_key");
		// A saved username is restored whenever present, with the cursor placed after its last
		// character; the password only when StringFormatUtil.isEmpty reports it non-empty, so the
		// empty strings written when remembering is off leave the field blank.
		if (tmpString != null) {
			
			userNameEditText.setText(tmpString);
			userNameEditText.setSelection(userNameEditText.getEditableText().toString().length());
		}
		
		if (!StringFormatUtil.isEmpty(passwordTemp)) {
			
			passwordEditText.setText(passwordTemp);
			passwordEditText.setSelection(passwordEditText.getEditableText().toString().length());
		}
		
		//申请监听
		sqTextView.setOnClickListener(this);
		// 登录监听
		loginTextView.setOnClickListener(this);
	}  
	 
	@Override
	public void isAvailable() {
		
		//登录判断是否需要升级。
		checkUpdate();
	}
	
	public void checkUpdate(){
		
		  VersionUtil versionUtil = new VersionUtil();
		  versionUtil.setUpdateErrorShow(true);
		 
		  BaseRequest 	baseRequest = CommInterface.getNoSessionBasicRequestParams(context);
		  baseRequest.put("type", "1");
		  // The check sends type 1 with the session-free base parameters, and error display is
		  // switched on for it.
		  versionUtil.isNeedUpdate(this, "http://merchant-api.example/sellerService/appUpdate", baseRequest);
	}
	
	@Override
	public void onClick(View v) {
		UIUtils.broadClose(this, this.getWindow().peekDecorView());
		switch (v.getId()) {
		case R.id.textview_login:
			
			userStr = userNameEditText.getEditableText().toString().trim();
			pwdStr = passwordEditText.getEditableText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (userStr.length() == 0 || pwdStr.length() == 0) {
				Toast.makeText(context, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				login();
			}
			break; 
		case R.id.sq_text:
			
			startActivity(new Intent(this, ApplyMerchant.class));
			overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
			break;
		case R.id.tv_help:
			
			// The dialog is created on first use and reused afterwards; its confirm button only
			// dismisses it.
			if(dialogView == null)
				dialogView = new DialogView(context);
				dialogView.showPromptDialog("忘记密码","为了确保账户安全\n请致电示例平台客服 4000000000\n找回密码\n","知道了",new View.OnClickListener(){
					public void onClick(View v) {
						if (v.getId() == R.id.dialog_remind_commit_btn)
							dialogView.dismissAlertDialog();
					}
				});
			break;
		} 
	}
	
	/**接受返回的 响应
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d(requestCode+"");
		L.d(resultCode+"");
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 10086, the code used when XieYiActivity is started
		// after login, leads on to MainActivity; any other result leaves the user on this screen.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 10086:
				Intent intent = new Intent(context,MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
				finish();
				break;
			}
		}
	}
	
	/**
	 * 用户登录
	 */
	private void login() {
		
		// The wait dialog is dismissed once the first response is handled, even while the second
		// request is still running.
		dialogView.showWaitProgerssDialog(false);
		final SGHttpClient sgHttpClient = new SGHttpClient(context);
		
		BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(context);
		
		baseRequest.put("account", userStr);
		// The password goes out as an MD5 digest computed by StringFormatUtil.
		baseRequest.put("password", StringFormatUtil.stringMD5(pwdStr, "utf-8"));
		sgHttpClient.doPost("https://merchant-api.example/sellerService/login" , baseRequest, new CallBack() {
			
			@Override
			public void onSuccess(String resp) {
				
				super.onSuccess(resp);
				try {
					
					JSONObject jsonObject = new JSONObject(resp);
					// State 100 means success, 304 means no such user, and any other state is
					// shown as a wrong password.
					if (jsonObject.getInt("state") == 100){
						
						JSONObject dataJsonObject = jsonObject.getJSONObject("response");
						if(dataJsonObject != null){
							
							//保存用户信息
							LAppLication.getUserInfo().set(userStr, MD5.Encode(pwdStr), dataJsonObject.getString("sessiontoken"),
									dataJsonObject.getString("type"), dataJsonObject.getString("aid"), 
									dataJsonObject.getString("sellerid"), dataJsonObject.getString("count"), 
									dataJsonObject.getString("phone"), dataJsonObject.optString("iswallet",""), 
									dataJsonObject.optString("sellername",""), dataJsonObject.optString("callname",""), 
									dataJsonObject.optString("logoimg",""),dataJsonObject.optString("isonline","0"),
									dataJsonObject.optString("ismultiple", "0"),dataJsonObject.optString("workno", "0"));
							// count and service are reread as ints after set(...) received count
							// as a string; these ints decide the routing once the second request
							// succeeds.
							LAppLication.getUserInfo().count = dataJsonObject.optInt("count");
							LAppLication.getUserInfo().service = dataJsonObject.optInt("service");
							//保存是否为第一次登陆
							MySharepreferences.putBoolean(context, 
							"first_login_filename", "first_login_key", dataJsonObject.getInt("count") == 0);
							LAppLication.getInstance().setUserInfo(dataJsonObject.getInt("aid"),dataJsonObject.getString("sessiontoken"));
							
						}
						// Built only after the session data above is stored, using the
						// session-based parameter set rather than the session-free one.
						BaseRequest request = CommInterface.getBasicRequestParams(context);
						sgHttpClient.doPost("https://merchant-api.example/sellerService//busmanage", request, new CallBack(){
							
							public void onSuccess(String resp) {
								super.onSuccess(resp);
								try {
									JSONObject objectBus = new JSONObject(resp);
									if (objectBus.getInt("state") == 100){
										JSONObject objectBusContent = objectBus.getJSONObject("response");
										if(objectBusContent != null){
											// Missing fields fall back to grade 1, not paid, not
											// active and not a chain.
											LAppLication.getUserInfo().setSellerGrade(objectBusContent.optInt("sellergrade", 1));
											LAppLication.getUserInfo().setIsPay(objectBusContent.optInt("ispay", 0));
											LAppLication.getUserInfo().setIsActivity(objectBusContent.optInt("isactive", 0));
											//设置连锁店状态
											LAppLication.getUserInfo().setIsMultiple(objectBusContent.optString("ischain","0"));
											//是否开通了预付
											LAppLication.getUserInfo().isopenbook = objectBusContent.optInt("isopenbook");
										}
										//记住密码
										if (rememberBox.isChecked()) {
											
											// A checked box saves both entries for setupView to
											// restore next time; otherwise both keys are
											// overwritten with empty strings.
											MySharepreferences.putString(context, "username_filename","username_key", userStr);
											MySharepreferences.putString(context, "username_filename","password_key", pwdStr);
										} else {
											MySharepreferences.putString(context, "username_filename","username_key", "");
											MySharepreferences.putString(context, "username_filename","password_key", "");
										}
										// Only a merchant whose count and service are both 1 goes
										// straight to MainActivity; any other combination first
										// passes XieYiActivity, whose result comes back through
										// onActivityResult with code 10086.
										if (LAppLication.getUserInfo().count == 1 && LAppLication.getUserInfo().service == 1) {
											MainActivity.actionStart(context);
											finish();
										}else{
											startActivityForResult(new Intent(context,XieYiActivity.class), 10086);
											overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
										}
									}else{ 
										ToastHelper.showToast(context, objectBus.getString("info"), Toast.LENGTH_SHORT);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A malformed second response is reported as a generic login
									// failure.
									ToastHelper.showToast(context, "登录失败，请重试", Toast.LENGTH_SHORT);
								}
							}
						});
					} 
					else if (jsonObject.optInt("state") == 304) {
						ToastHelper.showToast(context, "该用户不存在", Toast.LENGTH_SHORT);
					} 
					else {
						ToastHelper.showToast(context, "密码错误", Toast.LENGTH_SHORT);
					}
					dialogView.dimissWaitDialog();
				} catch (JSONException e) {
					// A malformed first response closes the wait dialog and shows the generic
					// failure toast.
					e.printStackTrace();
					dialogView.dimissWaitDialog();
					ToastHelper.showToast(context, "登录失败，请重试", Toast.LENGTH_SHORT);
				}

			}
			@Override
			public void onFail(String error) {
				
				// A network failure closes the wait dialog before the base CallBack handles the
				// error.
				dialogView.dimissWaitDialog();
				super.onFail(error ); 
			};
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}




}
