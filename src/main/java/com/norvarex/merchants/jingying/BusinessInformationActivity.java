/*
 * Lets a merchant log in to the web version by scanning a QR code. The scan text view opens
 * ActivityCapture, and a returned JSON code with codeType 3 and a non-empty content.token is
 * checked by veryCode against scancodelogin. On state 100, WebScanCodeLoginActivity is opened with
 * that token as uuid under request code 10086. When that screen returns RESULT_OK, this screen
 * reports result 2 to its own caller and closes.
 */
package com.norvarex.merchants.jingying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.more.business.WebScanCodeLoginActivity;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.zxing.ActivityCapture;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessInformationActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private TextView ScanningTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_business_information);
		init();
	}
	private void init() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		ScanningTextView = (TextView) findViewById(R.id.text_businessinformation_scanning);
		titleLayout.getTitleTextView().setText("我的网页版");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		
		titleLayout.getRightTextView().setOnClickListener(this);
		ScanningTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.text_businessinformation_scanning:
			 // Request code 0 marks the scanner; onActivityResult tells it apart from the login
			 // confirmation, which uses 10086.
			 startActivityForResult(new Intent(this, ActivityCapture.class), 0);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {

		// Results other than RESULT_OK, such as a cancelled scan, fall through with no action.
		switch (resultCode) {
		case RESULT_OK:
			// A successful return from WebScanCodeLoginActivity ends the flow here; the early
			// return keeps the scanner branch below from reading its extras.
			if(requestCode==10086){
				setResult(2);
				finish();
				return;
			}
			
			Bundle bundle = data.getExtras();
			String codeString = bundle.getString("resultString");
			L.d("扫描二维码:"+codeString);
			try {
				JSONObject jsonObject = new JSONObject(codeString);
				// optInt gives 0 when codeType is absent, so such codes and any type other than 3
				// pass through with no message.
				int codeType = jsonObject.optInt("codeType");
				if( 3 == codeType){
				  String token =jsonObject.getJSONObject("content").optString("token");
				  if(StringFormatUtil.isEmpty(token)){
					  ToastHelper.showToast(context, "扫描错误", Toast.LENGTH_SHORT);
					  return;
				  }
				  veryCode(token);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.showToast(context, "扫描错误", Toast.LENGTH_SHORT);
			}
			break;
		}
	}
	/**
	 * Sends the scanned token as uuid with type "1"; the wait dialog shown here is dismissed in
	 * both callbacks.
	 */
	public void veryCode(final String token ) {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sgHttpClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("uuid", token);
		baseRequest.put("type", "1");
		L.d(baseRequest.get().toString());
		sgHttpClient.doPost("http://api.merchant.example/sellerService/scancodelogin", baseRequest, new CallBack() {
			@Override
			public void onSuccess(String content) {
				L.d("1" + content);
				try {
					dialogView.dimissWaitDialog();
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.optInt("state") == 100) {
						Intent intent = new Intent(context, WebScanCodeLoginActivity.class);
						intent.putExtra("uuid", token);
						// The token is passed on so the confirmation screen can finish the same
						// login, and its result comes back through onActivityResult with code
						// 10086.
						startActivityForResult(intent, 10086);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
					} else {
						ToastHelper.showToast(context, jsonObject.optString("info"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					L.d("1_error" + e.toString());
					ToastHelper.showToast(context, "信息错误", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFail(String error) {
				dialogView.dimissWaitDialog();
				super.onFail(error);
				L.d("1error" + error);
				ToastHelper.showToast(context, "信息错误", Toast.LENGTH_SHORT);
			}
		});
	}
	@Override
	public void isAvailable() {
		
	}
	
}
