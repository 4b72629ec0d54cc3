/*
 * Exercises the More tab after the launcher login in MoreFlow: the update check, cache clearing,
 * logging out, feedback, quiet hours and the introduction and about pages. Screens are driven by
 * clicks followed by short host runs, and results are read from toasts, dialog text, preferences,
 * static app fields and direct calls to the backend.
 */
package com.norvarex.merchants.more;

import static com.norvarex.merchants.more.MoreFlow.click;
import static com.norvarex.merchants.more.MoreFlow.dialogText;
import static com.norvarex.merchants.more.MoreFlow.clickDialog;
import static com.norvarex.merchants.more.MoreFlow.text;
import static com.norvarex.merchants.more.MoreFlow.toast;
import static com.norvarex.merchants.more.MoreFlow.turn;
import static com.norvarex.merchants.more.MoreFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.myview.wheelview.NumberPicker;
import com.norvarex.util.update.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The more tab: update check, cache, log out, feedback, quiet hours, about. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	/**
	 * Used to seed the cache directory and to read the package info and preferences the app
	 * writes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void updateCheckOffersTheNewVersionThenSaysUpToDate() {
		Host host = MoreFlow.login("shop001", "123456");
		MainActivity main = host.top(MainActivity.class);
		host.until("version line", 10000, () -> text(main, R.id.txt_more_update_version).equals("当前版本V1.0有可用更新"));

		// Kept so the wait can tell a freshly shown dialog from one left over from login.
		Dialog before = ShadowDialog.getLatestDialog();
		click(host, R.id.lay_more_update);
		host.until("update dialog", 10000, () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(update), dialogText(update).contains("新增菜品管理"));
		update.dismiss();

		// the installed version is now the newest
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.0";
		click(host, R.id.lay_more_update);
		// Compared with the dismissed dialog, which stays the latest until a new one shows.
		host.until("up-to-date dialog", 10000, () -> ShadowDialog.getLatestDialog() != update
				&& ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("已经是最新的版本"));
	}

	@Test
	public void clearCacheEmptiesTheCachesAndTheSizeDrops() throws Exception {
		// Written before login so the size on the tab already includes these 2 MiB.
		File cached = new File(context.getCacheDir(), "images/picture.jpg");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2 * 1024 * 1024]);
		out.close();
		Host host = MoreFlow.login("shop001", "123456");
		MainActivity main = host.top(MainActivity.class);
		// Only the leading "2." is checked, so the decimals may vary.
		assertTrue(text(main, R.id.txt_more_cache_num), text(main, R.id.txt_more_cache_num).startsWith("2."));

		click(host, R.id.lay_more_cache);
		clickDialog(host, R.id.dialog_remind_commit_btn);
		toast(host, "缓存清除成功");
		assertFalse(cached.exists());
		// After clearing, the figure is redrawn as zero with two decimals.
		assertEquals("0.00M", text(main, R.id.txt_more_cache_num));
	}

	@Test
	public void logOutShowsTheLoginAndTheOldSessionIsRefused() throws Exception {
		Host host = MoreFlow.login("shop001", "123456");
		// Read before logging out so the old session can be tried against the backend afterwards.
		String token = LAppLication.getUserInfo().getCode();
		click(host, R.id.lay_more_exit);
		clickDialog(host, R.id.dialog_remind_commit_btn);
		host.until(LoginActivity.class, 10000);
		// Polled, since ending the session may finish after the login screen appears; state 102 is
		// the refusal this test expects.
		host.until("session ended", 10000, () -> MoreFlow.post("management", "sessiontoken", token).getInt("state") == 102);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOrLongOneRefused() {
		Host host = MoreFlow.login("shop001", "123456");
		click(host, R.id.lay_more_opinion);
		SuggestionsActivity screen = host.until(SuggestionsActivity.class, 5000);
		click(host, R.id.setting_sg_commit_btn);
		toast(host, "提交内容不能为空");
		// 81 copies, one past the 80-character limit.
		type(screen, R.id.setting_sg_et, new String(new char[81]).replace('\0', '好'));
		click(host, R.id.setting_sg_commit_btn);
		toast(host, "提交内容不能超过80个字");

		type(screen, R.id.setting_sg_et, "希望增加按月导出账单的功能");
		click(host, R.id.setting_sg_commit_btn);
		host.until("thank-you dialog", 10000, () -> dialogText(ShadowDialog.getLatestDialog()).contains("提交反馈成功"));
		clickDialog(host, R.id.dialog_remind_commit_btn);
		host.until(MainActivity.class, 5000);
	}

	@Test
	public void quietHoursSetAndOnHoldPushesBack() {
		Host host = MoreFlow.login("shop001", "123456");
		click(host, R.id.lay_more_message);
		MessageActivity screen = host.until(MessageActivity.class, 5000);
		NumberPicker hour = (NumberPicker) screen.findViewById(R.id.message_wheel_hour);
		NumberPicker minute = (NumberPicker) screen.findViewById(R.id.message_wheel_minute);
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// From is an hour before the current hour and to an hour after, both at :30, so the
		// present time always falls inside the window. Adding 23 rather than subtracting 1 keeps
		// the value non-negative: at hour 0, from is 23:30 and to is 01:30, across midnight.
		String from = String.format("%02d:30", (now + 23) % 24), to = String.format("%02d:30", (now + 1) % 24);

		click(host, R.id.activity_message_start_tv);
		// Minute is turned before hour; the end time turns only the hour and is still expected to
		// end in :30.
		turn(host, minute, 30);
		turn(host, hour, (now + 23) % 24);
		assertEquals(from, text(screen, R.id.activity_message_start_tv));
		click(host, R.id.activity_message_end_tv);
		turn(host, hour, (now + 1) % 24);
		assertEquals(to, text(screen, R.id.activity_message_end_tv));
		click(host, R.id.message_confirm);
		toast(host, "设置成功");
		// Inside the window, pushes are held back at once.
		assertFalse("quiet now", LAppLication.isPush);
		assertEquals(from, MySharepreferences.getString(context, "username_filename", "message_push_start_time"));

		click(host, R.id.lay_more_message);
		screen = host.until(MessageActivity.class, 5000);
		assertEquals(to, text(screen, R.id.activity_message_end_tv));
		// The first tap turns quiet hours off, letting pushes through; the second turns them on
		// again.
		click(host, R.id.message_is_set_time);
		assertTrue("switched off", LAppLication.isPush);
		click(host, R.id.message_is_set_time);
		assertFalse("switched on", LAppLication.isPush);
	}

	@Test
	public void functionIntroductionAndAboutPage() throws Exception {
		Host host = MoreFlow.login("staff001", "123456");
		click(host, R.id.lay_more_function);
		FunctionIntroduceActivity intro = host.until(FunctionIntroduceActivity.class, 5000);
		ImageView image = (ImageView) intro.findViewById(R.id.img_int);
		// Checks the introduction picture by the resource it was built from, not by pixels.
		assertEquals(R.drawable.verify_pic17, shadowOf(image.getDrawable()).getCreatedFromResId());
		click(host, R.id.back);
		host.until(MainActivity.class, 5000);

		click(host, R.id.lay_more_about);
		WapActivity about = host.until(WapActivity.class, 5000);
		// The URL is read from the WebView shadow, then fetched over plain HTTP to check the page
		// itself.
		String url = shadowOf((android.webkit.WebView) about.findViewById(R.id.webview_content)).getLastLoadedUrl();
		assertEquals(MoreFlow.BASE + "infointroduce.jsp", url);
		assertTrue(MoreFlow.read(new URL(url).openStream()).contains("关于我们"));
	}
}
