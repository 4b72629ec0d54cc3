package com.norvarex.merchants.rount;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.RountFragment;
import com.norvarex.merchants.fragment.RountInputFragment;
import com.norvarex.merchants.start.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The verify tab: verify codes, orders, splits, refunds and appeals. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	/** Logs in through the login screen; a staff account starts on the verify tab. */
	static Host login(String account) {
		Host host = Host.launch(LoginActivity.class);
		// frames at the clock's pace: otherwise a spinning wait dialog keeps one looper step from ending
		ShadowChoreographer.setPaused(true);
		LoginActivity login = host.until(LoginActivity.class, 5000);
		((EditText) login.findViewById(R.id.edittext_username)).setText(account);
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		host.until(MainActivity.class, 10000);
		host.run(500);
		return host;
	}

	/** The view of a page of the verify tab. */
	static View page(Host host, Class<? extends Fragment> type) {
		for (Fragment tab : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
			if (tab instanceof RountFragment) {
				for (Fragment page : tab.getChildFragmentManager().getFragments()) {
					if (type.isInstance(page)) {
						return page.getView();
					}
				}
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	@Test
	public void typedCodeVerifiesOnceThenAlreadyVerified() {
		Host host = login("staff001");
		View input = page(host, RountInputFragment.class);
		((TextView) input.findViewById(R.id.et_rount)).setText("73025148");
		input.findViewById(R.id.btn_rount).performClick();
		RountActivity result = host.until(RountActivity.class, 10000);
		assertEquals("验证分账成功", ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
		assertEquals("￥66.5", ((TextView) result.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("139****0183", ((TextView) result.findViewById(R.id.tv_tel)).getText().toString());
		result.findViewById(R.id.btn_ok).performClick();
		host.until(MainActivity.class, 5000);

		((TextView) input.findViewById(R.id.et_rount)).setText("73025148");
		input.findViewById(R.id.btn_rount).performClick();
		result = host.until(RountActivity.class, 10000);
		assertEquals("已被验证", ((TextView) result.findViewById(R.id.tv_state)).getText().toString());
		result.findViewById(R.id.btn_ok).performClick();
		host.until(MainActivity.class, 5000);

		((TextView) input.findViewById(R.id.et_rount)).setText("11112222");
		input.findViewById(R.id.btn_rount).performClick();
		host.until("unknown code message", 10000, () -> "消费码不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
