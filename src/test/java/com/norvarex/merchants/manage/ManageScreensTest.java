/*
 * Drives four manage-tab screens end to end, checking validation toasts and that saved values come
 * back when a screen is reopened. Each test logs in with Manage.login, opens a screen through the
 * grid and waits on Host.until for loaded data instead of fixed delays. The authorisation screen
 * is reached only through the number pad, which enter taps using the KEYS table.
 */
package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.jingying.AuthorizationActivity;
import com.norvarex.merchants.jingying.ReceivablesActivity;
import com.norvarex.merchants.jingying.SellerPreferentialActivity;
import com.norvarex.merchants.jingying.WiFiActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.util.myview.MyToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Face-to-face collection, merchant offer, shop WiFi, authorisation behind the wallet password. */
@RunWith(RobolectricTestRunner.class)
public class ManageScreensTest {

	@Test
	public void collectionShowsTheCodeOfTheStoredPayment() throws Exception {
		Host host = Manage.login("staff001");
		ReceivablesActivity rec = Manage.open(host, "当面收款", ReceivablesActivity.class);
		rec.findViewById(R.id.btn_rec_submit).performClick();
		// Asserted straight after the click with no host run, so the empty-amount check is
		// expected to toast before any request.
		assertTrue(ShadowToast.showedToast("请输入正确的金额"));

		Manage.type(rec, R.id.etxt_rec_amount, "25.5");
		rec.findViewById(R.id.btn_rec_submit).performClick();
		// The code layout becoming visible marks the answer to the submit; the input layout is
		// hidden at the same time.
		host.until("collection code", 10000, () -> rec.findViewById(R.id.lay_rec_code).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rec.findViewById(R.id.lay_rec_set).getVisibility());
		// The amount typed as 25.5 is shown with two decimals.
		Manage.assertText("￥25.50", rec, R.id.txt_rec_amount);
		// Manage.qr decodes the displayed bitmap, so this checks the link actually encoded, ending
		// in the first stored payment id.
		assertEquals("http://api.merchant.example/sellerService/pay?fid=1",
				Manage.qr((ImageView) rec.findViewById(R.id.img_rec_qrcode)));

		// Going back to the input layout and submitting the same amount is expected to store a new
		// payment, so the id moves from 1 to 2.
		rec.findViewById(R.id.btn_rec_setupthe).performClick();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.lay_rec_set).getVisibility());
		rec.findViewById(R.id.btn_rec_submit).performClick();
		host.until("second code", 10000, () -> rec.findViewById(R.id.lay_rec_code).getVisibility() == View.VISIBLE);
		assertEquals("http://api.merchant.example/sellerService/pay?fid=2",
				Manage.qr((ImageView) rec.findViewById(R.id.img_rec_qrcode)));
	}

	@Test
	public void merchantOfferLoadsAndSaves() {
		Host host = Manage.login("shop001");
		SellerPreferentialActivity pre = Manage.open(host, "商家优惠", SellerPreferentialActivity.class);
		host.until("offer", 10000, () -> "周一至周五午市套餐8折".equals(Manage.text(pre, R.id.etxt_pre)));
		// 201 copies of one character, one past the 200 limit the toast names.
		Manage.type(pre, R.id.etxt_pre, new String(new char[201]).replace('\0', '优'));
		pre.findViewById(R.id.btn_pre_save).performClick();
		// Waited for with Manage.toast, since this toast may appear only after the app runs.
		Manage.toast(host, "优惠内容不能超过200字");

		Manage.type(pre, R.id.etxt_pre, "全天饮品买一送一");
		pre.findViewById(R.id.btn_pre_save).performClick();
		// A successful save closes the screen; reopening it proves the text was stored, not just
		// left in the field.
		host.until(MainActivity.class, 10000);
		assertTrue(ShadowToast.showedToast("保存成功"));
		SellerPreferentialActivity again = Manage.open(host, "商家优惠", SellerPreferentialActivity.class);
		host.until("saved offer", 10000, () -> "全天饮品买一送一".equals(Manage.text(again, R.id.etxt_pre)));
	}

	@Test
	public void wifiLoadsAndSaves() {
		Host host = Manage.login("shop001");
		WiFiActivity wifi = Manage.open(host, "一键WIFI", WiFiActivity.class);
		// The account field filling in marks the load; the password and switch are checked only
		// after it.
		host.until("wifi", 10000, () -> "zhiwei-guest".equals(Manage.text(wifi, R.id.etxt_wifi_account)));
		Manage.assertText("88886666", wifi, R.id.etxt_wifi_password);
		MyToggleButton open = (MyToggleButton) wifi.findViewById(R.id.mbtn_wiif_switch);
		assertTrue(open.isChecked());

		Manage.type(wifi, R.id.etxt_wifi_account, "");
		wifi.findViewById(R.id.etxt_wifi_save).performClick();
		assertTrue(ShadowToast.showedToast("请输入WiFi名称"));
		Manage.type(wifi, R.id.etxt_wifi_account, "zhiwei-5G");
		Manage.type(wifi, R.id.etxt_wifi_password, "1234");
		wifi.findViewById(R.id.etxt_wifi_save).performClick();
		Manage.toast(host, "WiFi密码至少8位");

		Manage.type(wifi, R.id.etxt_wifi_password, "12345678");
		// Flips the switch from the loaded on state to off, which the reopened screen must show.
		open.performClick();
		wifi.findViewById(R.id.etxt_wifi_save).performClick();
		host.until(MainActivity.class, 10000);
		WiFiActivity again = Manage.open(host, "一键WIFI", WiFiActivity.class);
		host.until("saved wifi", 10000, () -> "zhiwei-5G".equals(Manage.text(again, R.id.etxt_wifi_account)));
		Manage.assertText("12345678", again, R.id.etxt_wifi_password);
		assertFalse(((MyToggleButton) again.findViewById(R.id.mbtn_wiif_switch)).isChecked());
	}

	@Test
	public void authorisationBehindTheWalletPassword() {
		Host host = Manage.login("shop001");
		Manage.open(host, "授权管理", PasswrodInputActivity.class);
		enter(host, "111111");
		Manage.toast(host, "密码错误!");
		enter(host, "123456");
		AuthorizationActivity aut = host.until(AuthorizationActivity.class, 10000);
		// The rebate switch turning on marks that the switch states have loaded.
		host.until("switches", 10000, () -> toggle(aut, R.id.mbtn_aut_rebate).isChecked());
		assertFalse(toggle(aut, R.id.mbtn_aut_business).isChecked());
		assertTrue(toggle(aut, R.id.mbtn_aut_update).isChecked());
		assertFalse(toggle(aut, R.id.mbtn_aut_discount).isChecked());

		// No save button is pressed: the toggle itself is expected to store the change, and the
		// 1000 ms run gives it time before the screen is finished.
		toggle(aut, R.id.mbtn_aut_business).performClick();
		host.run(1000);
		aut.finish();
		host.until(MainActivity.class, 10000);
		// Reopening asks for the wallet password again.
		Manage.open(host, "授权管理", PasswrodInputActivity.class);
		enter(host, "123456");
		AuthorizationActivity again = host.until(AuthorizationActivity.class, 10000);
		host.until("saved switch", 10000, () -> toggle(again, R.id.mbtn_aut_business).isChecked());
		assertTrue(toggle(again, R.id.mbtn_aut_rebate).isChecked());
		assertFalse(toggle(again, R.id.mbtn_aut_discount).isChecked());
	}

	/**
	 * Indexed by digit value: a char c maps to KEYS[c - '0'], so '5' taps _number_005. A non-digit
	 * char falls outside 0..9 and throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] KEYS = {R.id._number_000, R.id._number_001, R.id._number_002, R.id._number_003,
			R.id._number_004, R.id._number_005, R.id._number_006, R.id._number_007, R.id._number_008, R.id._number_009};

	/** Types the wallet password on the number pad. */
	private static void enter(Host host, String password) {
		Activity pad = host.top(PasswrodInputActivity.class);
		for (char c : password.toCharArray()) {
			pad.findViewById(KEYS[c - '0']).performClick();
		}
	}

	private static MyToggleButton toggle(Activity a, int id) {
		return (MyToggleButton) a.findViewById(id);
	}
}
