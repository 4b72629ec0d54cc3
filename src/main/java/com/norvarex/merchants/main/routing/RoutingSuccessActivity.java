/*
 * Shows the routed amount from the "money" extra and, when continue is pressed, opens
 * RoutingDetailActivity and finishes. The "type" extra, defaulting to 0, decides whether RESULT_OK
 * is set first. Only type 0 sets it, and RoutingDetailActivity uses that result on request 10086
 * to close its own instance.
 */
package com.norvarex.merchants.main.routing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

public class RoutingSuccessActivity extends BaseActivity {
	
	private TitleLayout titleLayout;
	private Button continueBtn;
	private int type=0;//type为0表示限时分账，1表示一键分账；
	private TextView moneyTextView;
	private String moneyString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_routing_success);
		titleLayout=(TitleLayout)findViewById(R.id.top);
		continueBtn=(Button)findViewById(R.id.routing_success_continue_btn);
		titleLayout.getTitleTextView().setText("分账成功");
		moneyTextView=(TextView)findViewById(R.id.routing_success_tv_money);
		continueBtn.setOnClickListener(this);
		
		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
	    moneyString=intent.getStringExtra("money");
	    // The amount is read only once, here; onResume does not update it.
	    moneyTextView.setText("￥"+moneyString);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onClick(View v) {
		// 点击时未做时间限制，可能导致多次点击；
		switch (v.getId()) {
		case R.id.routing_success_continue_btn:
			// Type 1 comes from RoutingActivity, which used startActivity, so this branch sets no
			// result.
			if(type==1)
			{
				Intent intent=new Intent(RoutingSuccessActivity.this, RoutingDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
				this.finish();
			}
			else 
			{
				Intent intent=new Intent(RoutingSuccessActivity.this, RoutingDetailActivity.class);
				// The result is set before finish so the caller's onActivityResult sees RESULT_OK;
				// both branches still start a fresh RoutingDetailActivity.
				setResult(RESULT_OK);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
				this.finish();
			}
		
			break;

		default:
			break;
		}
	}
	
	@Override
	public void isAvailable() {

	}

}
