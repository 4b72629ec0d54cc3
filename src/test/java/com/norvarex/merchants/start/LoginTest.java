package com.norvarex.merchants.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S2, S3, S6, S9: logging in from the launcher's login screen to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private Host host;

	@Before
	public void startAtLogin() {
		host = Host.launch(LoginActivity.class);
	}

	/** Types the account and password and taps "登录". */
	static void logIn(Host host, String account, String password) {
		LoginActivity login = host.top(LoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_username)).setText(account);
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText(password);
		login.findViewById(R.id.textview_login).performClick();
	}

	@Test
	public void mainAccountReachesIncomeTabAndIsRemembered() {
		((CheckBox) host.top().findViewById(R.id.checkbox_remember_username)).setChecked(true);
		logIn(host, "shop001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		assertEquals("1001", LAppLication.getUserInfo().getShopID());
		assertEquals(1, LAppLication.getUserInfo().isopenbook);
		assertEquals(R.id.radiobutton_shouru, ((RadioGroup) main.findViewById(R.id.radiogroup_menu)).getCheckedRadioButtonId());
		assertEquals("shop001", MySharepreferences.getString(context, "username_filename", "username_key"));
	}

	@Test
	public void staffStartsOnVerifyTabWithIncomeDisabled() {
		logIn(host, "staff001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup_menu);
		assertEquals(R.id.radiobutton_yanzheng, tabs.getCheckedRadioButtonId());
		assertTrue(!tabs.getChildAt(1).isClickable());
	}

	@Test
	public void wrongInputStaysOnLoginWithItsMessage() {
		logIn(host, "nobody", "123456");
		host.until("unknown account message", 10000, () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		logIn(host, "shop001", "654321");
		host.until("wrong password message", 10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(host, "shop001", "");
		assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
		host.run(300);
		host.top(LoginActivity.class);
	}

	@Test
	public void forgotPasswordShowsHotline() {
		host.top().findViewById(R.id.tv_help).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_remind_commit_btn).performClick();
		assertTrue(!dialog.isShowing());
	}
}
