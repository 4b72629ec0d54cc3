/*
 * Robolectric tests of the app's launch path. On a first launch, StartActivity leads to
 * WelcomeActivity while the area and business tables are saved locally. The first test checks
 * those stored tables, turns the four-page guide to its last page and clicks it. That click must
 * open LoginActivity and store false under the first-start key. With that key already false, a
 * launch goes straight to LoginActivity.
 */
package com.norvarex.merchants.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BusinessEntity;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.helper.MySharepreferences;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash syncs the areas, then the guide on the first run, the login screen later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartSyncsAreasAndGuideLeadsToLogin() {
		Host host = Host.launch(StartActivity.class);
		host.until(WelcomeActivity.class, 10000);
		// The fallback equals the compared string, so a missing preference also counts as not yet
		// saved; the wait ends only once a value is written.
		host.until("business areas saved", 10000, () -> !"2014-11-27 14:03:47"
				.equals(MySharepreferences.getString(context, "cityCache", "business", "2014-11-27 14:03:47")));
		host.run(500);

		ArrayList<AeraEntity> provinces = SaveAeraData.getData(context, "0");
		assertEquals(2, provinces.size());
		ArrayList<AeraEntity> districts = SaveAeraData.getData(context, "440100");
		assertTrue(districts.size() > 0);
		ArrayList<BusinessEntity> business = SaveAeraData.getBusinessData(context, "440106");
		assertEquals("天河城", business.get(0).getbNameString());

		WelcomeActivity welcome = host.top(WelcomeActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_welcome);
		assertEquals(4, pager.getAdapter().getCount());
		// The jump is not smoothly scrolled, and the short run afterwards lets the page for index
		// 3 be created before clickLastGuidePage searches for it.
		pager.setCurrentItem(3, false);
		host.run(100);
		clickLastGuidePage(welcome);
		host.until(LoginActivity.class, 5000);
		assertFalse(MySharepreferences.getBoolean(context, "first_start_app_filename", "first_start_app_key", true));
	}

	@Test
	public void laterStartGoesStraightToLogin() {
		// Stored before launching, so the splash screen finds the guide already seen.
		MySharepreferences.putBoolean(context, "first_start_app_filename", "first_start_app_key", false);
		Host host = Host.launch(StartActivity.class);
		LoginActivity login = host.until(LoginActivity.class, 10000);
		assertTrue(login.findViewById(R.id.edittext_username).isShown());
	}

	/**
	 * Looks among the fragments held by the support fragment manager, skipping null entries, for
	 * the one whose "index" argument is 3, then clicks its image; if there is none, the test
	 * fails.
	 */
	private void clickLastGuidePage(WelcomeActivity welcome) {
		for (android.support.v4.app.Fragment fragment : welcome.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getArguments().getInt("index") == 3) {
				fragment.getView().findViewById(R.id.imageview_viewpager_item).performClick();
				return;
			}
		}
		throw new AssertionError("the last guide page is not shown");
	}
}
