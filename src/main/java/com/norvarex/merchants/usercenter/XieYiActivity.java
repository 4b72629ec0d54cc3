/*
 * Shows a web page loaded from the protocol address, with refuse and agree buttons, and hides the
 * title bar's back and right icons. Refusing simply finishes. Agreeing posts isprotocol=1 with the
 * session request parameters, and a reply with state 100 opens ConventionalActivity for result
 * 10086. When that screen returns RESULT_OK, this screen sets RESULT_OK and finishes, which passes
 * the success back to its own caller.
 */
package com.norvarex.merchants.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.BaseEntity;
import com.norvarex.merchants.jingying.discount.ConventionalActivity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.SiWebView;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.other.L;

import org.json.JSONException;
import org.json.JSONObject;

public class XieYiActivity extends BaseActivity{
	private TitleLayout titleLayout;
	private SiWebView siWebView;
	private TextView refusedTextView, agreeTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_xieyi);
		titleLayout = (TitleLayout)findViewById(R.id.top);
		siWebView = (SiWebView)findViewById(R.id.webview_content);
		refusedTextView = (TextView)findViewById(R.id.textview_refused);
		agreeTextView = (TextView)findViewById(R.id.textview_agree);
		// With the back and right icons hidden, the title bar offers no actions; only the two
		// buttons below are wired up here.
		titleLayout.getBackImageView().setVisibility(View.GONE);
		titleLayout.getRightImageView().setVisibility(View.GONE);
		titleLayout.getTitleTextView().setText("合作协议");
		siWebView.loadUrl("http://app.seller.example/sellerService/protocol.jsp");
		
		refusedTextView.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
	}
	/**
	 * Shows the wait dialog and sends isprotocol as a decimal string. The callback dismisses the
	 * dialog on success and on failure alike.
	 */
	public void request(int isprotocol){
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient client = new SGHttpClient(context);
		BaseRequest request = BaseEntity.getBasicRequestParams(context);
		L.d("合作协议"+request.get().toString());
		request.put("isprotocol", isprotocol+"");
		client.doPost("http://app.seller.example/sellerService/protocol", request,new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				dialogView.dimissWaitDialog();
				L.d("合作协议返回参数"+content);
				try {
					JSONObject jsonObject =new JSONObject(content);
					// Any other state, or a reply that is not JSON, leaves the user on this page
					// with no message.
					if (jsonObject.optInt("state") == 100){
						agreeProtocol();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFail(String error) {
				dialogView.dimissWaitDialog();
				super.onFail(error);
			}});
	}
	private void agreeProtocol(){
		Intent goToEditZheKouIntent = new Intent(context,
				ConventionalActivity.class);
		// ConventionalActivity receives type 1 and first set to true; its reply comes back through
		// onActivityResult below.
		goToEditZheKouIntent.putExtra("type", 1);
		goToEditZheKouIntent.putExtra("first", true);
		startActivityForResult(goToEditZheKouIntent, 10086);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.textview_refused:
			finish();
			break;
		case R.id.textview_agree:
			request(1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode){
			case 10086:
				// -1 is Activity.RESULT_OK. Results other than OK, or other request codes, leave
				// this screen open.
				setResult(-1);
				finish();
				break;
			}
		}
	}
	@Override
	public void isAvailable() {
		siWebView.reload();
	}

}
