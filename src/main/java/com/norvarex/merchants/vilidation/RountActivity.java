/*
 * Screen for redeeming an eight-digit consumption code, either typed into et_rount or read from a
 * scanned QR result. Both paths end in rount, which checks the code locally and then posts it with
 * type 2 to the verify endpoint. A state of 100 opens OrderdetailActivity with the returned bid;
 * any other state shows the server's info text. onClick dispatches the scan, clear, submit and
 * back controls.
 */
package com.norvarex.merchants.vilidation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.rount.OrderdetailActivity;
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

/**
 * 验证码消费界面
 *
 */
public class RountActivity extends BaseActivity implements OnClickListener {
	/**
	 * title
	 */
	private TitleLayout title;
	/**
	 * 消费码输入框
	 */
	private EditText et_rount;
	/**
	 * 消费按钮
	 */
	private Button btn_rount;
	/**
	 * 扫描按钮
	 */
	private LinearLayout layout_scan ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initView();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void isAvailable() {
		
	}
	private void initView() {
		setContentView(R.layout.activity_vilidation_rount);// activity_rount 已是 rount/RountActivity 的结果页
		btn_rount = (Button) findViewById(R.id.btn_rount);
		btn_rount.setOnClickListener(this);
		layout_scan = (LinearLayout) findViewById(R.id.layout_scan);
		layout_scan.setOnClickListener(this);
		title = (TitleLayout) findViewById(R.id.top);
		title.getBackImageView().setOnClickListener(this);
		title.getTitleTextView().setText("输入分账");
		et_rount = (EditText) findViewById(R.id.et_rount);
		ImageView iv_remove = (ImageView) findViewById(R.id.iv_remove);
		iv_remove.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_scan:
			scanRount();
			break;
		case R.id.iv_remove:
			removeInput();
			break;
		case R.id.btn_rount:
			// Reads the text at tap time; all checks happen inside rount.
			rount(et_rount.getText().toString());
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}
	/**
	 * 移除输入框中的内容
	 */
	private void removeInput() {
		et_rount.setText("");
	}
	/**
	 * 消费验证码
	 * @param string
	 */
	private void rount(String string) {
		// The checks run in order and stop at the first failure, each with its own toast: empty,
		// then non-digits, then length. Example: "1234567" passes the first two and fails on
		// length 7, while "12345678" is sent to the server.
		if (StringFormatUtil.isEmpty(string)) {
			ToastHelper.showToast(context, "消费验证号不能为空", Toast.LENGTH_SHORT);
		}else if (!StringFormatUtil.isNumber(string)) {
			ToastHelper.showToast(context, "消费验证号必须是纯数字组成", Toast.LENGTH_SHORT);
		}else if (string.length()!=8) {
			ToastHelper.showToast(context, "检查消费验证号是否正确", Toast.LENGTH_SHORT);
		}else {
			SGHttpClient sgHttpClient = new SGHttpClient(context);
			// Starts from the shared base parameters, then adds codeid and type "2" for the verify
			// call.
			BaseRequest requestParams = CommInterface.getBasicRequestParams(context);
			requestParams.put("codeid", string);
			requestParams.put("type", "2");
			L.d(requestParams.toString());
			sgHttpClient.doPost("https://api.example/sellerService/verify", requestParams,
					 new CallBack() {
			
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// The wait dialog is dismissed before parsing, so it closes even when
							// the reply is malformed.
							dialogView.dimissWaitDialog();
							try {
								JSONObject jsonObject = new JSONObject(content);
								
								// getInt throws JSONException if state is missing or not numeric,
								// which falls into the catch below.
								if (jsonObject.getInt("state")==100) {
									//如果验证码正确,跳转到订单详情界面
									Intent intent = new Intent(context,OrderdetailActivity.class);
									// "response" holds a JSON string that is parsed separately;
									// its "bid" becomes the "bid" extra for the order detail
									// screen.
									JSONObject jsonObject2 = new JSONObject(jsonObject.optString("response"));
									intent.putExtra("bid", jsonObject2.optString("bid"));
									startActivity(intent);
									overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
								}else {
									//弹出提示.
									Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A malformed reply is only logged; the user sees no message.
								e.printStackTrace();
							}
						}
			
						@Override
						public void onFail(String error) {
							super.onFail(error);
							dialogView.dimissWaitDialog();
						}
					});
		}
		
	}
	/**
	 * 扫描二维码
	 */
	private void scanRount() {
		Intent qr = new Intent(context, ActivityCapture.class);
		// Request code 0 is not checked in onActivityResult, so any OK result carrying
		// resultString is handled as a scan.
		startActivityForResult(qr, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK) {
			//解析扫描返回的数据
			try {
				// Expects a JSON string such as {"codeType":2,"content":{"codeid":"12345678"}}.
				JSONObject jsonObject = new JSONObject(data.getStringExtra("resultString"));
				L.d(jsonObject.toString());
				// Only codeType 2 is a consumption code; its codeid goes through rount, so a
				// scanned code gets the same checks as a typed one.
				if (jsonObject.getInt("codeType")==2) {
					String resultString = jsonObject.getJSONObject("content").getString("codeid");
					//去消费验证码
					rount(resultString);
				}else {
					ToastHelper.showToast(context, "订单信息读取错误", Toast.LENGTH_SHORT);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Missing or malformed fields show the same error toast as a wrong codeType.
				ToastHelper.showToast(context, "订单信息读取错误", Toast.LENGTH_SHORT);
			}
			
		}
		// Runs after the handling above for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
