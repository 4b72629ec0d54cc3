/*
 * Shows a web page in a SiWebView under a TitleLayout, with the title and address picked in
 * onCreate from the "type" extra. Types 0 and 2 use fixed service addresses, type 1 keeps the
 * passed url but sets its own title, and any other number falls back to the "title" and "url"
 * extras. Type 2 also turns the title bar's right side into an "订单" link to PackageDetailActivity.
 * actionStart launches it with only a type, and both the refresh icon and isAvailable reload the
 * current page.
 */
package com.norvarex.merchants.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.jingying.PackageDetailActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.myview.SiWebView;
import com.norvarex.util.myview.TitleLayout;

/**
 * 网页展示页面,按 type 显示关于、功能介绍或礼包奖励,否则显示传入的 url
 */
public class WapActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private SiWebView siWebView;
	private String titleStr;
	private String urlStr;
	/**
	 * Kept as a string extra and parsed with Integer.valueOf; "-1" is the default when the bundle
	 * lacks the key, and it lands in the default branch.
	 */
	private String type;
	//关于
	public final int ABOUT_XMN = 0;
	//功能介绍
	public final int FUNCTION_INTERDUCE_XMN = 1;
	//礼包奖励
	public final int GIFT_XMN = 2;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wapview);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		siWebView = (SiWebView) findViewById(R.id.webview_content);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			titleStr = bundle.getString("title");
			urlStr = bundle.getString("url");
			type = bundle.getString("type","-1");
		}
		
		// These case labels compile only because ABOUT_XMN and the others are final fields with
		// constant initializers; dropping final or computing their values would break this switch.
		switch (Integer.valueOf(type)) {
		case ABOUT_XMN:
			titleStr = "关于云杉";
			urlStr = "http://api.merchant.example/sellerService/infointroduce.jsp";
			break;
		case FUNCTION_INTERDUCE_XMN:
			titleStr = "功能介绍";
			break;
		case GIFT_XMN:
			titleStr = "礼包奖励";
			// The gift page is addressed per user by appending the logged-in user's code as
			// sessiontoken.
			urlStr = "http://api.merchant.example/sellerService/giftbag?sessiontoken="+LAppLication.getUserInfo().getCode();
			// Hides the right-hand image, whose click reloads the page in onClick, and shows a
			// text button in its place.
			titleLayout.getRightImageView().setVisibility(View.GONE);
			TextView rightView = titleLayout.getRightTextView();
			rightView.setVisibility(View.VISIBLE);
			rightView.setText("订单");
			rightView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PackageDetailActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
				}
			});
			break;
		default:
			urlStr = bundle.getString("url");
			titleStr = bundle.getString("title");
			break;
		}
		titleLayout.getTitleTextView().setText(titleStr);
		siWebView.loadUrl(urlStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's right icon is handled here, and it reloads the current page.
		case R.id.right_imagview:
			siWebView.reload();
			break;
		}
	}

	@Override
	public void isAvailable() {
		siWebView.reload();
	}

	/**
	 * Sends only the type, so a type outside 0 to 2 reaches the default branch with no url or
	 * title extras; context must be an Activity for the cast used by the slide transition.
	 */
	public static void actionStart(Context context, String type) {
		Intent intent = new Intent(context, WapActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
		
	}
}
