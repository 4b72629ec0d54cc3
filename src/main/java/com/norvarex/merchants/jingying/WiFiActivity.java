/*
 * Lets the merchant view and change the shop WiFi name, password and whether it is open. getWifi
 * fills the two fields and the toggle when the screen opens; pressing save checks the input and
 * calls setWifi, which posts the three values and closes the screen on success. Both requests add
 * the common parameters from CommInterface, treat state 100 as success and otherwise show the
 * server's info text.
 */
package com.norvarex.merchants.jingying;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键WIFI: 店内 WiFi 名称、密码及是否向顾客开放
 */
public class WiFiActivity extends BaseActivity {
	private EditText etxtAccount, etxtPassword;
	private MyToggleButton mbtnSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingying_setup_wifi);
		((TitleLayout) findViewById(R.id.top)).getTitleTextView().setText("一键WIFI");
		etxtAccount = (EditText) findViewById(R.id.etxt_wifi_account);
		etxtPassword = (EditText) findViewById(R.id.etxt_wifi_password);
		mbtnSwitch = (MyToggleButton) findViewById(R.id.mbtn_wiif_switch);
		findViewById(R.id.etxt_wifi_save).setOnClickListener(this);
		getWifi();
	}

	@Override
	public void onClick(View v) {
		// Only the save view is handled; any other click sent here does nothing.
		if (v.getId() != R.id.etxt_wifi_save)
			return;
		String name = etxtAccount.getText().toString().trim();
		// A name is required only when the toggle is on; with it off, a blank name is sent along
		// with isopen 0.
		if (mbtnSwitch.isChecked() && "".equals(name)) {
			ToastHelper.showToast(context, "请输入WiFi名称", Toast.LENGTH_SHORT);
			return;
		}
		// The toggle becomes the string 1 or 0, matching getWifi, which reads isopen 1 as on.
		setWifi(name, etxtPassword.getText().toString().trim(), mbtnSwitch.isChecked() ? "1" : "0");
	}

	/** 获取 WiFi 设置 */
	private void getWifi() {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		sClient.doPost("http://api.merchant.example/sellerService/getwifi", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						JSONObject response = jsonObject.getJSONObject("response");
						// optString gives empty text for missing fields, so missing values clear
						// the boxes instead of failing.
						etxtAccount.setText(response.optString("wifiname"));
						etxtPassword.setText(response.optString("wifipwd"));
						// Any isopen other than 1, including a missing key that optInt reads as 0,
						// leaves the switch off.
						mbtnSwitch.setChecked(response.optInt("isopen") == 1);
					} else {
						Toast.makeText(context, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			}
		});
	}

	/** 保存 WiFi 设置 */
	private void setWifi(String name, String pwd, String isopen) {
		// Each save shows the wait dialog, and every callback path closes it before doing anything
		// else.
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		request.put("wifiname", name);
		request.put("wifipwd", pwd);
		request.put("isopen", isopen);
		sClient.doPost("https://api.merchant.example/sellerService/setwifi", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						ToastHelper.showToast(context, "保存成功", Toast.LENGTH_SHORT);
						// The screen closes only on success, so the typed values stay when the
						// save is refused or the network fails.
						finish();
					} else {
						Toast.makeText(context, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.showToast(context, "保存失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void isAvailable() {
	}
}
