/*
 * Covers the login screen and what follows it. The main and staff accounts land on different tabs,
 * wrong input and an account's state notice leave login on top with a toast, and a first login
 * passes two protocol pages and a discount screen. An update dialog appears when the installed
 * version is behind, and its download reaches the installer only if the signatures match. A lost
 * session leads back to login. Before each test a fresh Host starts at LoginActivity; tests that
 * start again replace it through Host.launchAgain.
 */
package com.norvarex.merchants.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.jingying.discount.ConventionalActivity;
import com.norvarex.merchants.model.ManagementEntity;
import com.norvarex.stub.BackendServer;
import com.norvarex.stub.ReleaseApk;
import com.norvarex.util.dtatabase.SaveCategoryData;
import com.norvarex.util.update.UpdateDialog;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.MySharepreferences;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen to the main screen. */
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
		// The remember box is ticked first, so the account name is stored under username_filename
		// and username_key.
		logIn(host, "shop001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		// After login the app holds shop 1001 and isopenbook 1 for this account, and the income
		// tab is checked.
		assertEquals("1001", LAppLication.getUserInfo().getShopID());
		assertEquals(1, LAppLication.getUserInfo().isopenbook);
		assertEquals(R.id.radiobutton_shouru, ((RadioGroup) main.findViewById(R.id.radiogroup_menu)).getCheckedRadioButtonId());
		assertEquals("shop001", MySharepreferences.getString(context, "username_filename", "username_key"));
		// the password's hash and the new session token go over TLS only
		List<String> cleartext = BackendServer.cleartext();
		// BackendServer.cleartext lists the calls that arrived without TLS; neither the login nor
		// the busmanage call may be among them.
		assertFalse(cleartext.contains("login"));
		assertFalse(cleartext.contains("busmanage"));
	}

	@Test
	public void staffStartsOnVerifyTabWithIncomeDisabled() {
		logIn(host, "staff001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.radiogroup_menu);
		assertEquals(R.id.radiobutton_yanzheng, tabs.getCheckedRadioButtonId());
		// Child 1 of the tab group is not clickable for a staff account.
		assertTrue(!tabs.getChildAt(1).isClickable());
	}

	@Test
	public void wrongInputStaysOnLoginWithItsMessage() {
		// The unknown account and the wrong password are answered by the server, so their toasts
		// are awaited; the empty password is refused at once, so its toast is read straight after
		// the tap.
		logIn(host, "nobody", "123456");
		host.until("unknown account message", 10000, () -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		logIn(host, "shop001", "654321");
		host.until("wrong password message", 10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(host, "shop001", "");
		assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
		// After 300 ms the login screen must still be on top.
		host.run(300);
		host.top(LoginActivity.class);
	}

	@Test
	public void firstLoginAcceptsProtocolsAndSetsDiscountOnce() {
		// newshop has not accepted the protocols: two pages on the same XieYiActivity are agreed
		// in turn, with the title changing between them, then the discount screen's title button
		// saves and a confirm dialog leads to the main screen.
		logIn(host, "newshop", "123456");
		XieYiActivity protocols = host.until(XieYiActivity.class, 10000);
		assertEquals("合作协议", ((TextView) protocols.findViewById(R.id.title)).getText().toString());
		protocols.findViewById(R.id.textview_agree).performClick();
		host.until("platform protocol", 10000,
				() -> "优选平台服务协议".equals(((TextView) protocols.findViewById(R.id.title)).getText().toString()));
		protocols.findViewById(R.id.textview_agree).performClick();
		ConventionalActivity discount = host.until(ConventionalActivity.class, 10000);
		host.run(500);
		discount.findViewById(R.id.right_textview).performClick();
		host.until("discount saved", 10000, () -> alert("好的") != null);
		alert("好的").performClick();
		host.until(MainActivity.class, 10000);

		// A second login of the same account after a relaunch reaches the main screen again.
		host = Host.launchAgain(LoginActivity.class);
		logIn(host, "newshop", "123456");
		host.until(MainActivity.class, 10000);
	}

	@Test
	public void newerVersionShowsUpdateNotesAndIndustriesAreSaved() {
		// The update dialog appears on the login screen with no login, with non-empty notes; the
		// industries are stored meanwhile, and the first industry has at least one trade under it.
		host.until("update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		TextView notes = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_content);
		assertTrue(notes.getText().length() > 0);
		host.until("industries saved", 10000, () -> SaveCategoryData.getCategoryOneData(context).size() > 0);
		assertTrue(SaveCategoryData.getCategoryTwoData(context,
				SaveCategoryData.getCategoryOneData(context).get(0).getOne_numberId()).size() > 0);
	}

	/** The download is handed to the installer only when it carries the installed app's signature. */
	@Test
	public void updateIsInstalledOnlyWhenSignedLikeTheInstalledApp() throws Exception {
		// The installed package first gets a signature other than the release certificate, so
		// after the download no external intent is started and no APK is left under
		// Contanls.DOWN_PATH.
		PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		installed.signatures = new Signature[] { new Signature("30820100") };
		File apk = new File(Contanls.DOWN_PATH, context.getPackageName() + ".apk");
		download();
		assertTrue(host.external.isEmpty());
		assertTrue(!apk.exists());

		// With the release certificate's encoding as the signature, the download goes to the
		// installer as an ACTION_VIEW intent of the package-archive type for the APK's path, and
		// the archive holds this app's package.
		installed.signatures = new Signature[] { new Signature(ReleaseApk.certificate().getEncoded()) };
		host = Host.launchAgain(LoginActivity.class);
		download();
		Intent install = host.external.get(0).intent;
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(context.getPackageName(), context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
	}

	/** Taps "更新" on the update dialog and runs until the dialog closes. */
	private void download() {
		// Waits for a showing update dialog, taps its commit button and allows the download up to
		// 20 s, until the dialog closes.
		host.until("update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_remind_commit_btn).performClick();
		host.until("download done", 20000, () -> !dialog.isShowing());
	}

	@Test
	public void noUpdateDialogWhenUpToDate() {
		host.until("first update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		// The reset leaves only dialogs from the relaunch to check; with versionName 2.0 no update
		// dialog may appear within 3 s.
		ShadowDialog.reset();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.0";
		host = Host.launchAgain(LoginActivity.class);
		host.run(3000);
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
	}

	@Test
	public void mainScreenTabsOpenAndBackTwiceLeaves() {
		logIn(host, "shop001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Tab order differs from pager order: each tab is clicked in turn, and after 300 ms the
		// pager must show the page at the same index in pages.
		int[] tabs = { R.id.radiobutton_yanzheng, R.id.radiobutton_jingying, R.id.radiobutton_more, R.id.radiobutton_shouru };
		int[] pages = { 0, 2, 3, 1 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			host.run(300);
			assertEquals(pages[i], pager.getCurrentItem());
		}
		// The first back press does not finish the screen; a second one 100 ms later does.
		main.onBackPressed();
		host.run(100);
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void lostSessionReturnsToLogin() {
		logIn(host, "shop001", "123456");
		MainActivity main = host.until(MainActivity.class, 10000);
		// The session made by the login is gone after the reset, so a screen from the manage grid
		// leads back to the login screen.
		BackendServer.reset();
		main.findViewById(R.id.radiobutton_jingying).performClick();
		host.until("manage grid", 10000, () -> main.findViewById(R.id.gv_jy_content) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_jy_content);
		// The grid item is found by its name and its row view is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("菜品管理".equals(((ManagementEntity) grid.getAdapter().getItem(i)).getName())) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.rlay_man_item).performClick();
			}
		}
		host.until(LoginActivity.class, 10000);
	}

	@Test
	public void noticeStateIsShownAndLoginStays() {
		logIn(host, "frozen002", "123456");
		// This account's state notice comes as a toast, and the login screen stays on top.
		host.until("notice", 10000, () -> "您的账号已被冻结，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
		host.run(300);
		host.top(LoginActivity.class);
	}

	/** The confirm button with this word on a dialog in front, or null. */
	private static android.view.View alert(String word) {
		// Checks every dialog shown so far, not just the latest, skips the closed ones and matches
		// by the commit button's text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView button = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialog_remind_commit_btn) : null;
			if (button != null && word.equals(button.getText().toString())) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void forgotPasswordShowsHotline() {
		// tv_help opens a dialog at once, and its commit button closes it.
		host.top().findViewById(R.id.tv_help).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_remind_commit_btn).performClick();
		assertTrue(!dialog.isShowing());
	}
}
