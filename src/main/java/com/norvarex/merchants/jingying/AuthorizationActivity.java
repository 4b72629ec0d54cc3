/*
 * Keeps four on/off merchant permissions in step with the server. On create it fetches the current
 * values from getaccredit and shows them through showState, which also records them as the last
 * confirmed state. Every toggle change posts all four switches to setaccredit. If the server
 * accepts (state 100), the new switch positions become the confirmed state; on a refusal, a parse
 * error or a network failure, the switches are put back to the confirmed values.
 */
package com.norvarex.merchants.jingying;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends BaseActivity {

	private TitleLayout title;
	private MyToggleButton mbtnRebate, mbtnBusiness,mbtnUpdate, mbtnDiscount;
	/**
	 * Last values the server confirmed. They start at 0 until getSwitchType's response arrives, so
	 * a failed save before then resets every switch to off.
	 */
	private int rebateout;
	private int operatingout;
	private int isshopinfo;
	private int isdiscount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jy_authorization);
		initView();
		getListener();
		getSwitchType();
	}

	private void initView() {
		title = (TitleLayout) findViewById(R.id.top);
		mbtnRebate = (MyToggleButton) findViewById(R.id.mbtn_aut_rebate);
		mbtnBusiness = (MyToggleButton) findViewById(R.id.mbtn_aut_business);
		mbtnUpdate = (MyToggleButton) findViewById(R.id.mbtn_aut_update);
		mbtnDiscount = (MyToggleButton) findViewById(R.id.mbtn_aut_discount);
		title.getTitleTextView().setText("授权管理");
	}

	private void getListener() {
		mbtnRebate.setOnCheckedListener(mOnCheckedListener);
		mbtnBusiness.setOnCheckedListener(mOnCheckedListener);
		mbtnUpdate.setOnCheckedListener(mOnCheckedListener);
		mbtnDiscount.setOnCheckedListener(mOnCheckedListener);
	}

	/**
	 * One listener is shared by all four toggles; it ignores which one changed because
	 * changeSwitch always sends the full set.
	 */
	MyToggleButton.OnCheckedListener mOnCheckedListener = new MyToggleButton.OnCheckedListener() {

		@Override
		public void onCheckedListener(boolean isChecked) {
			changeSwitch();
		}
	};

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {

	}

	private void changeSwitch() {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		// Each switch is sent as "1" or "0", e.g. only rebate on gives rebateout=1,
		// operatingout=0, isshopinfo=0, isdiscount=0.
		request.put("rebateout", mbtnRebate.isChecked() ? "1" : "0");
		request.put("operatingout", mbtnBusiness.isChecked() ? "1" : "0");
		request.put("isshopinfo", mbtnUpdate.isChecked() ? "1" : "0");
		request.put("isdiscount", mbtnDiscount.isChecked() ? "1" : "0");
		Log.e("Request", request.get().toString());
		sClient.doPost("http://api.merchant.example/sellerService/setaccredit", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Any state other than 100 counts as a refusal: the switches roll back to the
					// stored values and the server's info text is shown.
					if (jsonObject.getInt("state") != 100) {
						showState(rebateout, operatingout, isshopinfo, isdiscount);
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					} else {
						// Only after the server accepts does the confirmed state move to the
						// current switch positions, so a later failed save rolls back to these.
						rebateout = mbtnRebate.isChecked() ? 1 : 0;
						operatingout = mbtnBusiness.isChecked() ? 1 : 0;
						isshopinfo = mbtnUpdate.isChecked() ? 1 : 0;
						isdiscount = mbtnDiscount.isChecked() ? 1 : 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable reply is treated like a failure and undoes the user's change.
					showState(rebateout, operatingout, isshopinfo, isdiscount);
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				showState(rebateout, operatingout, isshopinfo, isdiscount);
			}
		});
	}

	/** 获取权限状态 */
	private void getSwitchType() {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		Log.e("Request", request.get().toString());
		sClient.doPost("http://api.merchant.example/sellerService/getaccredit", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						JSONObject jsonContent = jsonObject.getJSONObject("response");
						// showState both updates the toggles and stores these values as the
						// baseline that later failed saves return to.
						showState(jsonContent.getInt("rebateout"), jsonContent.getInt("operatingout"),jsonContent.getInt("isshopinfo"), jsonContent.getInt("isdiscount"));
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "数据解析失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// A failed fetch leaves the switches and the stored values at their defaults of 0,
				// with only the wait dialog closed.
				dialogView.dimissWaitDialog();
			}
		});
	}

	/**
	 * Writes the given values into the confirmed-state fields and sets each toggle; 0 unchecks it
	 * and any other value, not just 1, checks it.
	 */
	private void showState(int reb, int bus, int upd, int dis) {
		rebateout = reb;
		operatingout = bus;
		isshopinfo = upd;
		isdiscount = dis;
		if (reb == 0) {
			mbtnRebate.setChecked(false);
		} else
			mbtnRebate.setChecked(true);
		if (bus == 0) {
			mbtnBusiness.setChecked(false);
		} else
			mbtnBusiness.setChecked(true);
		if (upd == 0) {
			mbtnUpdate.setChecked(false);
		} else
			mbtnUpdate.setChecked(true);
		if (dis == 0) {
			mbtnDiscount.setChecked(false);
		} else
			mbtnDiscount.setChecked(true);
	}
}
