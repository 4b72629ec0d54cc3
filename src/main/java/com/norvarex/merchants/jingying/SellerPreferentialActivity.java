/*
 * Loads the merchant's offer text from the getspecial service into an edit box when the screen
 * opens, and sends the edited text to setspecial when save is pressed. Both requests carry the
 * common parameters from CommInterface, show the wait dialog until a reply arrives and treat state
 * 100 as success. A successful save closes the screen; any refused request shows the server's info
 * text.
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
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家优惠: 查看并修改展示给顾客的优惠说明
 */
public class SellerPreferentialActivity extends BaseActivity {
	private EditText etxtPre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_preferential);
		((TitleLayout) findViewById(R.id.top)).getTitleTextView().setText("商家优惠");
		etxtPre = (EditText) findViewById(R.id.etxt_pre);
		findViewById(R.id.btn_pre_save).setOnClickListener(this);
		// Loading starts once etxtPre is found, because the callback writes into it.
		getSpecial();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pre_save)
			setSpecial(etxtPre.getText().toString().trim());
	}

	/** 获取优惠内容 */
	private void getSpecial() {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		sClient.doPost("http://api.merchant.example/sellerService/getspecial", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						// optString gives empty text when content is missing, which clears the
						// box, but a missing response object still throws.
						etxtPre.setText(jsonObject.getJSONObject("response").optString("content"));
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

	/** 保存优惠内容 */
	private void setSpecial(String special) {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		request.put("content", special);
		sClient.doPost("http://api.merchant.example/sellerService/setspecial", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						ToastHelper.showToast(context, "保存成功", Toast.LENGTH_SHORT);
						// The screen closes only on state 100, so the edited text stays on screen
						// for another try when the server refuses it.
						finish();
					} else {
						Toast.makeText(context, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Unlike the load path, a reply that cannot be parsed here also shows a
					// failure toast.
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
