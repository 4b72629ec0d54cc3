/*
 * Shows a protocol page in a web view and takes the user through agreeing to it: the cooperation
 * agreement first, then the platform service agreement, then, for some users, a discount setup
 * screen. onCreate chooses the first page from the shared user info. The agree button posts the
 * current page's type, and a state of 100 in the reply either loads the next page or calls
 * agreeProtocol. The caller receives RESULT_OK only at the end of this chain, either directly or
 * after ConventionalActivity returns OK for request 10086.
 */
package com.norvarex.merchants.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.jingying.discount.ConventionalActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.L;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.SiWebView;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class XieYiActivity extends BaseActivity{

	/**合作协议*/
	public static int PROTOCOL_COOPER=0;
	/**平台服务协议*/
	public static int PROTOCOL_XMN=1;
	
	/**
	 * Sent as the isprotocol value with every agree request.
	 */
	public static String PROTOCOL_AGREE="1";
	
	/**
	 * Type of the page on screen; it is also the type that request posts. It stays 0 (cooperation)
	 * when neither branch in onCreate matches, for example when count is 2.
	 */
	private int loadType;
	private TitleLayout titleLayout;
	private SiWebView siWebView;
	private TextView refusedTextView;
	private TextView agreeTextView;
	/**
	 * True only when the flow starts on the service page; agreeing then finishes the activity
	 * instead of opening the discount setup.
	 */
	private boolean isSetDis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_xieyi);
		titleLayout=(TitleLayout) findViewById(R.id.top);
		siWebView=(SiWebView) findViewById(R.id.webview_content);
		refusedTextView=(TextView) findViewById(R.id.textview_refused);
		agreeTextView=(TextView) findViewById(R.id.textview_agree);
		
		titleLayout.getBackImageView().setVisibility(View.GONE);
		titleLayout.getRightImageView().setVisibility(View.GONE);
		
		// count 0 starts at cooperation; count 1 with service 0 starts at the service page; every
		// other combination keeps the default cooperation page.
		if (LAppLication.getUserInfo().count==0) {
			loadType=PROTOCOL_COOPER;
		}else if (LAppLication.getUserInfo().count==1 && LAppLication.getUserInfo().service==0) {
			loadType=PROTOCOL_XMN;
			isSetDis=true;
		}
		
		load(loadType);
		
		refusedTextView.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
		
	}
	
	/**
	 * Shows the wait dialog and posts the agreement for protocolType. A reply whose state is not
	 * 100, or that is not valid JSON, leaves the same page on screen.
	 */
	public void request(final int protocolType) {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient mHttpClient= new SGHttpClient(context);
		BaseRequest paramsRequest = CommInterface.getBasicRequestParams4(context);
		paramsRequest.put("isprotocol", PROTOCOL_AGREE);
		// The type goes out as the string "0" or "1".
		paramsRequest.put("protype", protocolType+"");
		L.d("合作协议" + paramsRequest.get().toString());
		String url = "http://app.merchant-service.example/sellerService/protocol";
		mHttpClient.doPost(url, paramsRequest, new CallBack() {
					@Override
					public void onSuccess(String content) {
						dialogView.dimissWaitDialog();
						L.d("合作协议返回参数" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.optInt("state") == 100) {
								if (protocolType==PROTOCOL_COOPER) {
									// loadType is updated along with the page, so the next agree
									// tap posts the service type.
									loadType=PROTOCOL_XMN;
									load(PROTOCOL_XMN);
								}else if (protocolType==PROTOCOL_XMN) {
									agreeProtocol();
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(content);
					}

				});
	}
	
	/**
	 * The title is chosen by testing PROTOCOL_XMN and the URL by testing PROTOCOL_COOPER. For 0
	 * and 1 both tests pick the same page.
	 */
	private void load(int protocolType){
		String titleName;
		if (protocolType==PROTOCOL_XMN) {
			titleName="优选平台服务协议";
		}else {
			titleName="合作协议";
		}
		titleLayout.getTitleTextView().setText(titleName);
		String url;
		if (protocolType==PROTOCOL_COOPER) {
			url="http://app.merchant-service.example/sellerService/protocol.jsp";
		}else {
			url="http://app.merchant-service.example/sellerService/xmnprotocol.jsp";
		}
		siWebView.loadUrl(url);
	}
	
	/**
	 * When isSetDis is false, opens ConventionalActivity with type 1 and first true and waits on
	 * request 10086. When it is true, the activity reports OK and closes.
	 */
	private void agreeProtocol(){
		if (!isSetDis) {
			Intent goToEditZheKouIntent = new Intent(context,ConventionalActivity.class);
			goToEditZheKouIntent.putExtra("type", 1);
			goToEditZheKouIntent.putExtra("first", true);
			startActivityForResult(goToEditZheKouIntent, 10086);
			// Called right after starting the activity so that this transition replaces the
			// default animation.
			overridePendingTransition(R.anim.slide_left,
					R.anim.slide_in_situ);
		}else {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_left,
					R.anim.slide_in_situ);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_refused:
			// Refusing finishes without setResult, so the caller gets the default canceled result.
			finish();
			break;
		case R.id.textview_agree:
			request(loadType);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK from request 10086 closes this screen; a canceled discount setup returns the
		// user to the protocol page.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 10086:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void isAvailable() {
		// Reloads whatever page the web view currently holds, without going back through load.
		siWebView.reload();
	}
}
