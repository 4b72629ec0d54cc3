/*
 * Takes an amount the merchant types in, posts it to the facepayment service and, on success,
 * turns the returned payurl into a QR code for the customer to scan. The screen switches between
 * an amount-entry panel and a code panel, and the code panel starts hidden. The submit button
 * checks and formats the amount before the request, the reset button goes back to entry, and
 * ShowCodeActivity.createQRCode draws the code.
 */
package com.norvarex.merchants.jingying;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;

/**
 * 当面收款: 输入金额, 生成顾客扫码付款的二维码
 */
public class ReceivablesActivity extends BaseActivity {
	private LinearLayout laySet, layCode;
	private EditText etxtAmount;
	private TextView txtAmount;
	private ImageView imgQrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_receivables);
		((TitleLayout) findViewById(R.id.top)).getTitleTextView().setText("当面收款");
		laySet = (LinearLayout) findViewById(R.id.lay_rec_set);
		layCode = (LinearLayout) findViewById(R.id.lay_rec_code);
		etxtAmount = (EditText) findViewById(R.id.etxt_rec_amount);
		txtAmount = (TextView) findViewById(R.id.txt_rec_amount);
		imgQrcode = (ImageView) findViewById(R.id.img_rec_qrcode);
		findViewById(R.id.btn_rec_submit).setOnClickListener(this);
		findViewById(R.id.btn_rec_setupthe).setOnClickListener(this);
		// Only the entry panel shows at first; the code panel appears after a successful response.
		layCode.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rec_submit:
			double money;
			try {
				// Blank or non-numeric input throws and is set to zero, so the same check that
				// rejects zero or negative amounts rejects it too.
				money = Double.parseDouble(etxtAmount.getText().toString().trim());
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money <= 0) {
				ToastHelper.showToast(context, "请输入正确的金额", Toast.LENGTH_SHORT);
				break;
			}
			// The amount is fixed to two decimals here, so 12.3 is sent as 12.30 and 5.678 as
			// 5.68, and this same string is displayed later.
			facePayment(new DecimalFormat("0.00").format(money));
			break;
		case R.id.btn_rec_setupthe:
			// 重新设置金额
			layCode.setVisibility(View.GONE);
			laySet.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 下单, 返回付款地址后显示其二维码 */
	private void facePayment(final String money) {
		// Both callbacks close the wait dialog first, so it closes whatever the outcome.
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		request.put("money", money);
		sClient.doPost("http://api.merchant.example/sellerService/facepayment", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// State 100 counts as success; any other state shows the server's info message
					// and leaves the entry panel on screen.
					if (jsonObject.getInt("state") == 100) {
						String payurl = jsonObject.getJSONObject("response").getString("payurl");
						txtAmount.setText("￥" + money);
						// The code's side is two thirds of the screen width in integer pixels, so
						// a screen 1080 pixels wide gets a 720-pixel code.
						int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
						imgQrcode.setImageBitmap(ShowCodeActivity.createQRCode(payurl, size));
						laySet.setVisibility(View.GONE);
						layCode.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(context, jsonObject.optString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.showToast(context, "信息错误", Toast.LENGTH_SHORT);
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
