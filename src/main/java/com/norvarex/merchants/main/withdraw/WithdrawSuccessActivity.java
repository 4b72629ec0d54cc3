/*
 * Shows one of three outcomes chosen by the int type extra: 1 a submitted request, 2 a bound bank
 * card, and any other value a finished withdrawal with the money and time extras. Types 1 and 2
 * show a message in place of the amount block, and onClick then decides where the continue button
 * leads.
 */
package com.norvarex.merchants.main.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

public class WithdrawSuccessActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private Button continueBtn;
	private RelativeLayout layout;
	private TextView textView, moneyTextView, timeTextView;
	private String bindString, money, time;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_withdraw_success);

		titleLayout = (TitleLayout) findViewById(R.id.top);
		continueBtn = (Button) findViewById(R.id.withdraw_success_continue_btn);
		titleLayout.getTitleTextView().setText("提现成功");
		continueBtn.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.relativelayout);
		textView = (TextView) findViewById(R.id.s_tv_commit_content);
		moneyTextView = (TextView) findViewById(R.id.s_tv_money);
		timeTextView = (TextView) findViewById(R.id.s_tv_time);
		Intent intent=getIntent();
		// A missing type extra gives 0, which takes the finished-withdrawal branch.
		type = intent.getIntExtra("type", 0);
		bindString = intent.getStringExtra("bindtype");
		money = intent.getStringExtra("money");
		time = intent.getStringExtra("time");
		// Type 1 keeps the message text from the layout; only type 2 sets its own.
		if (type == 1) {
			titleLayout.getTitleTextView().setText("提交成功");
			continueBtn.setText("确定");
			layout.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			titleLayout.getTitleTextView().setText("添加成功");
			continueBtn.setText("确定");
			layout.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("银行卡绑定成功，点击确定回到提现页面。");
		} else {
			titleLayout.getTitleTextView().setText("提现成功");
			layout.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			// Money and time are read for every type but shown only here.
			moneyTextView.setText(money);
			timeTextView.setText(time);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the continue button is registered on this activity, so other ids fall through.
		switch (v.getId()) {
		case R.id.withdraw_success_continue_btn:
			// Types 1 and 2 report RESULT_OK (-1) and reopen WithdrawActivity with bindtype handed
			// back, also as its withdrawType (title and amounts). A finished withdrawal only closes this page.
			if (type==1||type==2) {
				setResult(-1);
				Intent intent=new Intent(WithdrawSuccessActivity.this, WithdrawActivity.class);
				intent.putExtra("bindtype", bindString);
				intent.putExtra("withdrawType", bindString);
				startActivity(intent);
				finish();
				// Called right after finish so the slide animation applies to this page closing.
				overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			}else{
				finish();
			}
			break;
		}
	}

	@Override
	public void isAvailable() {
	}
}
