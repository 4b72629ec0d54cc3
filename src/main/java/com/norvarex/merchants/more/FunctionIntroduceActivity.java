/*
 * Shows a fixed feature-introduction image under a titled header whose back arrow closes the
 * screen; the static action method starts it from any Context.
 */
package com.norvarex.merchants.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

public class FunctionIntroduceActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private ImageView imgIntroduce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_function_introduce);
		initView();
	}

	private void initView() {
		// These lookups must run after setContentView in onCreate, since only then does the layout
		// contain these ids.
		titleLayout = (TitleLayout) findViewById(R.id.top);
		imgIntroduce = (ImageView) findViewById(R.id.img_int);
		titleLayout.getTitleTextView().setText("功能介绍");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		titleLayout.getBackImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		imgIntroduce.setImageDrawable(getResources()
				.getDrawable(R.drawable.verify_pic17));
	}

	public static void action(Context context) {
		Intent intent = new Intent(context, FunctionIntroduceActivity.class);
		context.startActivity(intent);
	}
	/**
	 * These BaseActivity hooks do nothing here; the back arrow uses its own listener instead.
	 */
	@Override
	public void onClick(View v) {

	}
	@Override
	public void isAvailable() {

	}
}
