/*
 * Home screen with four tabs, where a radio group drives a pager whose pages come from
 * FragmentFactory by position 0 to 3. On creation it registers itself, starts a background
 * service, binds the pager and picks the opening tab from the logged-in user's type. Back must be
 * pressed twice within three seconds to log out and leave.
 */
package com.norvarex.merchants.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.fragment.FragmentFactory;
import com.norvarex.merchants.service.DetectionTimeService;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.myview.MyViewPager;

public class MainActivity extends BaseActivity {

	private MyViewPager pager;
	private RadioGroup radioGroup;
	private long lastTounchKeyBack = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
	}

	private void initView() {
		pager = (MyViewPager) findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);
	}

	private void initData() {
		ActivityCollector.addActivity(this);
		//开启服务
		startService(new Intent(this, DetectionTimeService.class));
		adpater = new MainPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adpater);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_yanzheng:
					pager.setCurrentItem(0);
					break;
				case R.id.radiobutton_shouru:
					pager.setCurrentItem(1);
					break;
				case R.id.radiobutton_jingying:
					pager.setCurrentItem(2);
					break;
				case R.id.radiobutton_more:
					pager.setCurrentItem(3);					
					break;
				default:
					break;
				}
			}
		});
		// A user type that parses to 1 opens the income tab. Any other type opens the first tab
		// and makes the second button unclickable. A non-numeric type throws NumberFormatException
		// before either branch runs, so this code checks no tab.
		try {
			if (LAppLication.getUserInfo()!=null&&Integer.valueOf(
					LAppLication.getUserInfo().getUserType()) == 1) {
				radioGroup.check(R.id.radiobutton_shouru);
				pager.setCurrentItem(1);
			} else {
				radioGroup.check(R.id.radiobutton_yanzheng);
				pager.setCurrentItem(0);
				radioGroup.getChildAt(1).setClickable(false);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onClick(View v) {
	}

	private MainPagerAdapter adpater;

	private class MainPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Must match the four radio buttons and the positions that FragmentFactory.createFragment
		 * builds.
		 */
		public static final int MAIN_FRAGMENT_COUNT  = 4;
		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createFragment(position);
		}

		@Override
		public int getCount() {
			return MAIN_FRAGMENT_COUNT;
		}

	}

	@Override
	public void isAvailable() {
		
	}

	@Override
	public void onBackPressed() {
		// Example: with the last press stamped at 10000 ms, a press at 12000 ms gives 2000, which
		// is not over 3000, so the app logs out. A press at 14000 ms would instead re-stamp and
		// show the hint. The initial 0 means the first press always shows the hint.
		if (System.currentTimeMillis() - lastTounchKeyBack > 3000) {
			lastTounchKeyBack = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		} else {
			
			AppManager.logout(context);
			super.onBackPressed();
		}
	}
	/**
	 * 启动 Activity
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		context.startActivity(i);

	}

}
