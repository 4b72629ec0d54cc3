/*
 * Confirms a login that was started by scanning a code, using the uuid passed in through the
 * launching Intent. actionStart builds that Intent, and tapping the login text calls setlogin,
 * which posts the uuid with type "2" plus the basic request parameters. A state of 100 shows a
 * success toast, sets RESULT_OK and finishes; any other state shows a failure toast with the
 * server's info text.
 */
package com.norvarex.merchants.more.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WebScanCodeLoginActivity extends BaseActivity {

	private TextView tv_login;
	private TitleLayout titleLayout;
	/**
	 * Code identifier read from the "uuid" extra in initData and sent unchanged in the login
	 * request.
	 */
	private String uuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_scan_code_login);
		initView();
		initData();
	}

	private void initView() {
		tv_login = (TextView) findViewById(R.id.tv_login);
		titleLayout = (TitleLayout)findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("确认登录");
		tv_login.setOnClickListener(this);
	}

	private void initData() {
		uuid   = getIntent().getStringExtra("uuid");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			setlogin();
			break;
		
		default:
			break;
		}
	}

	public void setlogin(){
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sgHttpClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("uuid", uuid);
		// The type is sent as the fixed string "2" with every confirmation.
		baseRequest.put("type", "2");
		sgHttpClient.doPost("http://merchant-api.example/sellerService/scancodelogin", baseRequest, new CallBack() {
			@Override
			public void onSuccess(String content) {
				try {
					// The wait dialog is dismissed before parsing, so it is already closed if the
					// JSON constructor throws.
					dialogView.dimissWaitDialog();
					JSONObject jsonObject = new JSONObject(content);
					// optInt returns 0 when state is absent, so a reply without it takes the
					// failure branch instead of throwing.
					if(jsonObject.optInt("state") == 100){
						ToastHelper.showToast(context, "登陆成功", Toast.LENGTH_SHORT);
						setResult(RESULT_OK);
						finish();
					}else{
						// optString gives an empty string when info is missing, leaving just the
						// failure text.
						ToastHelper.showToast(context, "登陆失败 "+jsonObject.optString("info"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				// On a transport failure the dialog is closed and a plain failure toast shown
				// before CallBack's own handling runs.
				dialogView.dimissWaitDialog();
				ToastHelper.showToast(context, "登陆失败", Toast.LENGTH_SHORT);
				super.onFail(error);
			}
		});
		
	}
	
	/**
	 * The context must be an Activity, because it is cast to one to apply the slide transition
	 * after starting the screen.
	 */
	public static void actionStart(Context context, String uuid) {
		Intent intent = new Intent(context, WebScanCodeLoginActivity.class);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition( R.anim.slide_left, R.anim.slide_in_situ);
	}
	@Override
	public void isAvailable() {
	}

}
