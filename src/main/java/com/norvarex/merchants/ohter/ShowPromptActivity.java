/*
 * Shows a fixed prompt screen whose body text and title depend on the integer "type" extra, and
 * closes when its confirm button is tapped.
 */
package com.norvarex.merchants.ohter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

public class ShowPromptActivity extends BaseActivity {
	private Button btnSure;
	private TextView txtContent;
	private TitleLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_prompt);
		initView();
		setListener();
	}
	@Override
	public void isAvailable() {

	}
	private void initView() {
		btnSure = (Button) findViewById(R.id.btn_sure);
		txtContent = (TextView) findViewById(R.id.txt_content);
		titleLayout = (TitleLayout) findViewById(R.id.top);

		// A missing extra reads as 0. Only 1 sets the text and title, so any other value leaves
		// the layout's defaults in place.
		int num = getIntent().getIntExtra("type",0);
		switch (num)
		{
			case 1:
				txtContent.setText(getString(R.string.show_prompt));
				titleLayout.getTitleTextView().setText("审核中");
				break;
		}
	}
	
	private void setListener(){
		// The activity itself is the listener, so taps arrive in onClick below.
		btnSure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				finish();
				break;
			default:
				break;
		}
	}
}
