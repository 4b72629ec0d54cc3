/*
 * Shows a web page under a title bar. actionStart puts a title and a URL into the Intent extras,
 * and onCreate reads them back under the same keys and passes them to the title view and the
 * SiWebView. Both the refresh button and the base-class isAvailable hook reload the page.
 */
package com.norvarex.merchants.wapview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.SiWebView;
import com.norvarex.util.myview.TitleLayout;

public class WapActivity extends BaseActivity {

	private SiWebView siWebView;
	
	private TitleLayout titleLayout;
	private String titleStr;//标题
	private String urlStr;//地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wapview);
		
		titleLayout = (TitleLayout) findViewById(R.id.top);
		
		siWebView = (SiWebView) findViewById(R.id.webview_content);
		
		// The keys read here must match the ones written in actionStart.
		Bundle bundle = getIntent().getExtras();
		if (null!=bundle) {
			titleStr = bundle.getString("title");
			urlStr = bundle.getString("url");
		}
		
		titleLayout.getTitleTextView().setText(titleStr+"");
		
		siWebView.loadUrl(urlStr+"");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_imagview:
			// 刷新
			siWebView.reload();
			break;
		}
	}
	
	@Override
	public void isAvailable() {
		siWebView.reload();
	}
	
	/**
	 * The context must be an Activity, because it is cast to one to set the slide-in transition
	 * after the start.
	 */
	public static void actionStart (Context context,String title,String url) {
		Intent intent = new Intent (context,WapActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}
	
}
