/*
 * Shows the routing totals fetched from the server and lets the user start a one-key routing. Both
 * onResume and pull-to-refresh call addData. It posts the basic request params and, when state is
 * 100, fills six views with amounts formatted to two decimals; any other state shows the server's
 * info in a toast. The auto-routing click reads the total back from allRoutingTextView, so
 * whatever addData displayed decides whether oneRoutingData runs. On success, oneRoutingData opens
 * RoutingSuccessActivity with type 1 and the returned amount.
 */
package com.norvarex.merchants.main.routing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.more.wallet.WalletActivity;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.CustomTitleView;
import com.norvarex.util.myview.PullToRefreshView;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RoutingActivity extends BaseActivity {
	private PullToRefreshView refreshLayout;
	private ScrollView scrollView;
	private TitleLayout titleLayout;
	private ImageView goToDitailImageView;
	private TextView allRoutingTextView,autoTextView;
	private CustomTitleView yongHuRoutingTextView,yingYeRoutingTextView;
	private CustomTitleView shangHuRoutingTextView,pingTaiRoutingTextView;
	private CustomTitleView yunYSRoutingTextView;
	
	private static final String LOG_TAG = "RoutingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_routing_routing);
		initView();
		// The wait dialog opened here is closed in addData's callbacks, which run on the onResume
		// that follows onCreate.
		dialogView.showWaitProgerssDialog(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the totals when the user comes back from the detail,
		// success or wallet screens.
		addData();
	}
	
	private void initView()
	{
		refreshLayout=(PullToRefreshView)findViewById(R.id.refreshlayout);
		scrollView = (ScrollView) findViewById(R.id.scrollview_shouru);
		titleLayout=(TitleLayout)findViewById(R.id.top);
		goToDitailImageView=(ImageView)findViewById(R.id.imageview_in);
		
		
		allRoutingTextView=(TextView)findViewById(R.id.textview_alll_fenzhang);
		yongHuRoutingTextView=(CustomTitleView)findViewById(R.id.textview_today_yonghu);
		yingYeRoutingTextView=(CustomTitleView)findViewById(R.id.textview_today_yongjin);
		
		shangHuRoutingTextView=(CustomTitleView)findViewById(R.id.textview_today_shanghu);
		pingTaiRoutingTextView=(CustomTitleView)findViewById(R.id.textview_new_ordercount);
		yunYSRoutingTextView=(CustomTitleView)findViewById(R.id.textview_join_num);		
		autoTextView=(TextView)findViewById(R.id.tv_auto_routing);
		
		titleLayout.getTitleTextView().setText("分账");
		titleLayout.getRightImageView().setVisibility(View.GONE);
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setText("自动分账");
		titleLayout.getRightTextView().setOnClickListener(this);
		
		goToDitailImageView.setOnClickListener(this);
		
		autoTextView.setOnClickListener(this);
		
		//下拉刷新
		refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				addData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_in:
			startActivity(new Intent(context,RoutingDetailActivity.class));
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.tv_auto_routing:
			// The gate parses the formatted total shown on screen: "0.00" parses to 0.0 and only
			// shows a toast, while "12.50" lets oneRoutingData send the request.
			if(Double.parseDouble(allRoutingTextView.getText().toString().trim())==0){
				ToastHelper.showToast(context, "分账金额为0，不能分账！", Toast.LENGTH_SHORT);
			}else{
				oneRoutingData();
			}
			break;
		case R.id.right_textview:
			startActivity(new Intent(context, WalletActivity.class));
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void isAvailable() {
		
	}
	private void addData()
	{
		SGHttpClient sClient=new SGHttpClient(context);
		BaseRequest baseRequest=CommInterface.getBasicRequestParams(context);
		
		
		Log.e("RoutingActivityRequest", baseRequest.get().toString());
		
		sClient.doPost("https://merchant-api.example/sellerService/dividendhome", baseRequest, new CallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("RoutingActivity请求成功", content);
				
				dialogView.dimissWaitDialog();
				// The dialog and refresh header are closed before parsing, so they stop even if
				// the JSON below throws.
				refreshLayout.onHeaderRefreshComplete();
				try {
					JSONObject jsonObject=new JSONObject(content);
					// A state of 100 means success; any other value shows the server's info text
					// instead.
					if(jsonObject.getInt("state")==100)
					{
						JSONObject dataJsonObject=jsonObject.getJSONObject("response");
						
						allRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("alldividend"), 2));//总可分账
						yingYeRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("ydividend"), 2));//营业分账
						shangHuRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("sdividend"), 2));//商户分账
						yongHuRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("udividend"), 2));//用户分账
						pingTaiRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("pdivdend"),2));//平台分账
						// Only jdivdend uses optString, so a missing key passes "" to getDecimal.
						// The other keys use getString, so a missing one throws and skips the
						// setText calls after it. For example, a missing ydividend leaves
						// alldividend updated and the remaining four views unchanged.
						yunYSRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.optString("jdivdend"),2));//运营商分账
					
					}else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String error) {
				super.onFail(error);
				Log.e("RoutingActivity响应失败", error);
				refreshLayout.onHeaderRefreshComplete();
				dialogView.dimissWaitDialog();
			}
		});
	}
	
	/**
	 * Posts the one-key routing request with the basic params only, and on success opens the
	 * success screen with the returned amount.
	 */
	private void oneRoutingData() {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		Log.e("RoutingActivityRequest", baseRequest.get().toString());

		// Both callbacks below dismiss this dialog.
		dialogView.showWaitProgerssDialog(true);
		sClient.doPost("https://merchant-api.example/sellerService/onekeydividend", baseRequest, new CallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("RoutingActivity请求成功", content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						JSONObject dataJsonObject = jsonObject
								.getJSONObject("response");
						Intent intent = new Intent(context,
								RoutingSuccessActivity.class);
						// Type 1 makes RoutingSuccessActivity open RoutingDetailActivity without
						// setting a result; this call is startActivity, so no result would be read
						// anyway.
						intent.putExtra("type", 1);
						intent.putExtra("money",
								dataJsonObject.getString("amount"));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left,
								R.anim.slide_in_situ);
					} else {
						Toast.makeText(context, jsonObject.getString("info"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				Log.e("RoutingActivity响应失败", error);
				// A failure only logs and closes the dialog; the user sees no message.
				dialogView.dimissWaitDialog();
			}
		});
	}
}
