/*
 * Hosts the bottom-tab home screen: a ViewPager of fragments kept in step with a RadioGroup. The
 * "type" extra picks the layout: type 1 gets four pages, while any other type gets three, leaves
 * out the income page and disables its button. The static FIRST_SHOW holds the selected page
 * index. Tab changes update it, and onResume moves the pager and button back to it, so the last
 * tab comes back with the screen. onCreate also registers the activity with ActivityCollector and
 * starts DetectionTimeService, and a double back press clears the user and finishes all collected
 * activities.
 */
package com.norvarex.merchants.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.ViewPagerAdpater;
import com.norvarex.merchants.base.ActivityCollector;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.jingying.JingYingFragment;
import com.norvarex.merchants.more.MoreFragment;
import com.norvarex.merchants.service.DetectionTimeService;
import com.norvarex.merchants.vilidation.RoutFragment;
import com.norvarex.util.app.LAppLication;

import java.util.ArrayList;

/**
 * 
 * 主页
 * 
 */
public class MainActivity extends BaseActivity {

	private static final String LOG_TAG = "MainActivity";
	/**
	 * Selected page index, kept static so onResume and later instances can read it. Its meaning
	 * depends on loginType: index 1 is the shouru page for type 1 but the jingying page otherwise.
	 */
	public static  int FIRST_SHOW = 1;
	/**
	 * 1 selects the four-page layout; any other incoming type is stored as 0.
	 */
	public static int loginType;
	/**
	 * Application context, set in initData and shared statically.
	 */
	public static Context context;
	private ViewPagerAdpater adpater;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private RadioGroup radioGroup;
	private ViewPager pager;
	private long lastTounchKeyBack = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		// A string extra under "first_show" overrides the saved index. initData reads the same key
		// as an int, and an int extra yields null here, so only a string value takes effect; a
		// non-numeric string makes parseInt throw.
		if (getIntent().getStringExtra("first_show")!=null) {
			FIRST_SHOW = Integer.parseInt(getIntent().getStringExtra("first_show"));
		}
		pager.setCurrentItem(FIRST_SHOW);
		// The index maps to different buttons per layout. For type 1, indexes 0 to 3 map to
		// yanzheng, shouru, jingying and more; otherwise shouru is left out, so 1 maps to jingying
		// and 2 to more. Out-of-range indexes leave the group unchanged.
		if(loginType == 1) {
			switch (FIRST_SHOW) {
			case 0:
				radioGroup.check(R.id.radiobutton_yanzheng);
				break;
			case 1:
				radioGroup.check(R.id.radiobutton_shouru);
				break;
			case 2:
				radioGroup.check(R.id.radiobutton_jingying);
				break;
			case 3:
				radioGroup.check(R.id.radiobutton_more);
				break;
			default:
				break;
			}
		}else {
			switch (FIRST_SHOW) {
			case 0:
				radioGroup.check(R.id.radiobutton_yanzheng);
				break;
			case 1:
				radioGroup.check(R.id.radiobutton_jingying);
				break;
			case 2:
				radioGroup.check(R.id.radiobutton_more);
				break;
			default:
				break;
			}
		}
		super.onResume();
	}

	private void initView() {
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);
		radioButton1 = (RadioButton) findViewById(R.id.radiobutton_yanzheng);
		radioButton2 = (RadioButton) findViewById(R.id.radiobutton_shouru);
		radioButton3 = (RadioButton) findViewById(R.id.radiobutton_jingying);
		radioButton4 = (RadioButton) findViewById(R.id.radiobutton_more);
	}

	private void initData() {
		
		// Registered so that onBackPressed can finish it together with the other collected
		// activities.
		ActivityCollector.addActivity(this);
		
		// A missing type defaults to 1, the four-page layout.
		loginType = getIntent().getIntExtra("type", 1);
		context =getApplicationContext();
			ArrayList<Fragment> list = new ArrayList<Fragment>();	
		//开启服务
			startService(new Intent(this,DetectionTimeService.class));
		
			if(loginType == 1) {
			// For type 1 the start index comes from an int extra, defaulting to 1 (the shouru
			// page).
			FIRST_SHOW = getIntent().getIntExtra("first_show", 1);
			list.add(RoutFragment.newInstance());
			list.add(ShouRuFragment.newInstance());
			list.add(JingYingFragment.newInstance());
			list.add(MoreFragment.newInstance());
			adpater = new ViewPagerAdpater(getSupportFragmentManager(), list);
			pager.setAdapter(adpater);
			pager.setCurrentItem(FIRST_SHOW);
			// Tab clicks move the pager and record the index. onPageSelected below checks the
			// matching button, so swipes also reach this listener and update FIRST_SHOW.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radiobutton_yanzheng:
						pager.setCurrentItem(0);
						FIRST_SHOW= 0;
						break;
					case R.id.radiobutton_shouru:
						pager.setCurrentItem(1);
						FIRST_SHOW= 1;
						break;
					case R.id.radiobutton_jingying:
						pager.setCurrentItem(2);
						FIRST_SHOW=2;
						break;
					case R.id.radiobutton_more:
						pager.setCurrentItem(3);
						FIRST_SHOW= 3;
						break;
					}

				}
			});
			
			// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
			pager.setOffscreenPageLimit(0);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int index) {
					switch (index) {
					case 0:
						radioGroup.check(R.id.radiobutton_yanzheng);
						break;
					case 1:
						radioGroup.check(R.id.radiobutton_shouru);
						break;
					case 2:
						radioGroup.check(R.id.radiobutton_jingying);
						break;
					case 3:
						radioGroup.check(R.id.radiobutton_more);
						break;
					default:
						break;
					}
				}
			});
		}else {
			
			list.add(RoutFragment.newInstance());
			list.add(JingYingFragment.newInstance());
			list.add(MoreFragment.newInstance());
			adpater = new ViewPagerAdpater(getSupportFragmentManager(), list);
			// The default index is 0 here. The pager starts on page 0, and onResume later moves it
			// to FIRST_SHOW.
			FIRST_SHOW = getIntent().getIntExtra("first_show", 0);
			pager.setAdapter(adpater);
			pager.setCurrentItem(0);
			// Any type other than 1 is stored as 0, which onResume treats as the three-page
			// layout.
			loginType = 0;
			radioGroup.check(R.id.radiobutton_yanzheng);
			// The shouru button stays in the group but cannot be clicked, since this layout has no
			// income page.
			radioButton2.setClickable(false);
			// Same syncing as the four-page listener with the indexes shifted: jingying is 1 and
			// more is 2.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radiobutton_yanzheng:
						pager.setCurrentItem(0);
						FIRST_SHOW= 0;
						break;
					case R.id.radiobutton_jingying:
						pager.setCurrentItem(1);
						FIRST_SHOW=1;
						break;
					case R.id.radiobutton_more:
						pager.setCurrentItem(2);
						FIRST_SHOW= 2;
						break;
					}

				}
			});
			
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int index) {
					switch (index) {
					case 0:
						radioGroup.check(R.id.radiobutton_yanzheng);
						break;
					case 1:
						radioGroup.check(R.id.radiobutton_jingying);
						break;
					case 2:
						radioGroup.check(R.id.radiobutton_more);
						break;
					default:
						break;
					}
				}
			});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onBackPressed() {
		// Exit needs two presses within 3000 ms. A first press at t=10000 shows the toast; a
		// second at t=11500 (1500 ms later) exits, but one at t=14000 only shows the toast again.
		// Because lastTounchKeyBack starts at 0, the first press never exits.
		if (System.currentTimeMillis() - lastTounchKeyBack > 3000) {
			lastTounchKeyBack = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		}else{
			// Clears the stored user before finishing every collected activity.
			LAppLication.getInstance().setUserInfo(0, "");
			ActivityCollector.finishAll();
			super.onBackPressed();
		}
	}

	@Override
	public void isAvailable() {
	}
	/**
	 * 启动 MainActivity
	 * @param context
	 */
	public static void actionStart(Context context,int type) {
		// context must be an Activity: the activity is started first, and then the cast for the
		// transition animation throws for any other Context.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}
}
