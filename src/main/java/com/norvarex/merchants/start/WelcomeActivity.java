/*
 * Hosts the first-run introduction: four WelcomeFragment pages, built with indexes 0 to 3, are
 * handed to WelcomeViewPagerAdapter and shown in a swipeable ViewPager.
 */
package com.norvarex.merchants.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.WelcomeViewPagerAdapter;
import com.norvarex.merchants.base.BaseActivity;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {
	private ViewPager welcomePager; // 滑动窗口
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private WelcomeViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_welcome);
		welcomePager = (ViewPager) findViewById(R.id.viewpager_welcome);
		// Each index is passed to WelcomeFragment.newInstance, which decides that page's content;
		// changing the loop bound changes the page count.
		for (int i = 0; i < 4; i++) {
			list.add(WelcomeFragment.newInstance(i));
		}
		adapter = new WelcomeViewPagerAdapter(getSupportFragmentManager(), list);
		welcomePager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void isAvailable() {
	}
}
