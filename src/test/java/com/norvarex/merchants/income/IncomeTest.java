package com.norvarex.merchants.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.IncomeFragment;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.start.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The income tab (I1–I6), from the login screen as the main account shop001. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
	private static final String TODAY = LocalDate.now().toString();
	private Host host;

	/** I1: overview figures, unread badge, banners; a banner and the explanation icon open their pages. */
	@Test
	public void overviewBadgeBannersAndPages() throws Exception {
		View tab = login();
		// the rebates: 6.30 + 16.92 + 20.00 + 5.04 + 3.15, credited all but 5.04
		assertEquals("￥51.41", text(tab, R.id.tv_allrebate));
		assertEquals("￥5.04", text(tab, R.id.tv_todayrebate));
		assertEquals("￥46.37", text(tab, R.id.tv_availablerebate));
		assertEquals("7", text(tab, R.id.textview_all_member));
		assertEquals("3", text(tab, R.id.textview_today_member));
		assertEquals("2", text(tab, R.id.unread_num));
		assertEquals(TODAY, text(tab, R.id.textview_date));

		ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner_view)).getChildAt(0);
		assertEquals(2, banners.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		WapActivity page = host.until(WapActivity.class, 5000);
		assertEquals("春季商户推广计划", page.getIntent().getStringExtra("title"));
		assertTrue(fetch(page.getIntent().getStringExtra("url")).contains("返利比例上浮"));
		back();

		tab.findViewById(R.id.introduce).performClick();
		page = host.until(WapActivity.class, 5000);
		assertEquals("收入名称解析", text(page.findViewById(R.id.top), R.id.title));
		assertTrue(fetch(page.getIntent().getStringExtra("url")).contains("本店营收"));
	}

	/** Logs in as shop001 and waits for the income tab's figures; answers the tab's view. */
	private View login() {
		host = Host.launch(LoginActivity.class);
		Activity login = host.top();
		((EditText) login.findViewById(R.id.edittext_username)).setText("shop001");
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		MainActivity main = host.until(MainActivity.class, 10000);
		for (int i = 0; i < 10; i++) { long t = System.currentTimeMillis(); host.run(10); System.out.println("STEP " + (System.currentTimeMillis() - t)); }
		IncomeFragment income = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof IncomeFragment) {
				income = (IncomeFragment) f;
			}
		}
		final View tab = income.getView();
		host.until("the overview", 10000, () -> text(tab, R.id.tv_allavail).startsWith("￥")
				&& tab.findViewById(R.id.unread_num).getVisibility() == View.VISIBLE);
		return tab;
	}

	private void back() {
		host.top().finish();
		host.run(100);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
