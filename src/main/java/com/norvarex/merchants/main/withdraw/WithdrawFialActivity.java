/*
 * Shows a withdrawal-failure page with the amount passed in the money extra, and opens the phone
 * dialer with a fixed service number when the hotline row is tapped.
 */
package com.norvarex.merchants.main.withdraw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

/**
 * 提现失败界面
 */
public class WithdrawFialActivity extends BaseActivity { 
	private TitleLayout titleLayout;
	private TextView moneyTextView,dianhuaTextView;
	private RelativeLayout kefuLayout;
	private String moneyString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_withdraw_failure);

		titleLayout = (TitleLayout) findViewById(R.id.top);
		kefuLayout=(RelativeLayout)findViewById(R.id.layout_dianhua);
		titleLayout.getTitleTextView().setText("提现失败");
		moneyTextView = (TextView) findViewById(R.id.s_tv_money);
		dianhuaTextView = (TextView) findViewById(R.id.tv_dianhua);
		// The activity itself handles the click; onClick routes by view id.
		kefuLayout.setOnClickListener(this);
		moneyString =getIntent().getStringExtra("money");
		moneyTextView.setText(moneyString);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dianhua:
			//客服电话
			Intent intent = new Intent();
			// ACTION_DIAL only puts the number into the dialer and leaves placing the call to the
			// user, so no call permission is needed.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:400-0000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void isAvailable() {
	}
}
