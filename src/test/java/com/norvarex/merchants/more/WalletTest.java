/*
 * Robolectric tests of the wallet, logged in as `shop001`: the auto-withdrawal and auto-split
 * switches, the invoice amount limits, resetting and changing the wallet password, and changing
 * the login password. `openWallet` first waits until the wallet settings have been stored in
 * shared preferences. It then unlocks the wallet by clicking digit keys on the password pad
 * through `KEYS`. `sendCode` triggers an SMS and reads the new code through `MoreFlow.sms`, so the
 * tests can enter both right and wrong codes. Results are checked through toasts, through reopened
 * screens and by querying the backend with `MoreFlow.post`.
 */
package com.norvarex.merchants.more;

import static com.norvarex.merchants.more.MoreFlow.click;
import static com.norvarex.merchants.more.MoreFlow.clickDialog;
import static com.norvarex.merchants.more.MoreFlow.dialogText;
import static com.norvarex.merchants.more.MoreFlow.text;
import static com.norvarex.merchants.more.MoreFlow.toast;
import static com.norvarex.merchants.more.MoreFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.more.password.LandingActivity;
import com.norvarex.merchants.more.password.WalletPasswordActivity;
import com.norvarex.merchants.more.wallet.InvoiceApplyActivity;
import com.norvarex.merchants.more.wallet.WalletActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.myview.MyToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Wallet switches and invoice, wallet password, login password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Indexed by digit value, so the order must stay 0 to 9. A non-digit character in a password
	 * would index outside the array.
	 */
	private static final int[] KEYS = {R.id._number_000, R.id._number_001, R.id._number_002, R.id._number_003,
			R.id._number_004, R.id._number_005, R.id._number_006, R.id._number_007, R.id._number_008, R.id._number_009};

	@Test
	public void walletSwitchesAreKeptAndInvoiceIsLimited() throws Exception {
		Host host = MoreFlow.login("shop001", "123456");
		WalletActivity wallet = openWallet(host, "123456");
		MyToggleButton withdrawal = (MyToggleButton) wallet.findViewById(R.id.toggleButton_Walle_Withdrawal);
		MyToggleButton split = (MyToggleButton) wallet.findViewById(R.id.toggleButton_Walle_Collecting);
		// Starting state from the backend: withdrawal off, split on, threshold 1000.00.
		assertFalse(withdrawal.isChecked());
		assertTrue(split.isChecked());
		assertEquals("1000.00", text(wallet, R.id.editText_Walle_Set_Amount));

		// 30 is under the allowed 50–50000 range, so turning on withdrawal is refused and the
		// switch stays off.
		type(wallet, R.id.editText_Walle_Set_Amount, "30");
		click(host, R.id.toggleButton_Walle_Withdrawal);
		toast(host, "金额在50-50000之间");
		assertFalse(withdrawal.isChecked());
		type(wallet, R.id.editText_Walle_Set_Amount, "2000");
		type(wallet, R.id.editText_Walle_Set_Yongjin, "800");
		click(host, R.id.toggleButton_Walle_Withdrawal);
		toast(host, "开启自动提现");
		click(host, R.id.toggleButton_Walle_Collecting);
		toast(host, "关闭自动分账");
		// The backend stores switch states as 0/1 (withdrawal on, split off) along with the 2000
		// threshold.
		JSONObject stored = MoreFlow.post("management", "sessiontoken", LAppLication.getUserInfo().getCode())
				.getJSONObject("response");
		assertEquals(1, stored.getInt("mention"));
		assertEquals(2000, stored.getDouble("money"), 0);
		assertEquals(0, stored.getInt("ledger"));

		click(host, R.id.back);
		host.until(MainActivity.class, 5000);
		WalletActivity again = openWallet(host, "123456");
		assertTrue(((MyToggleButton) again.findViewById(R.id.toggleButton_Walle_Withdrawal)).isChecked());
		assertFalse(((MyToggleButton) again.findViewById(R.id.toggleButton_Walle_Collecting)).isChecked());
		// The reopened screen shows the stored values formatted with two decimals: "800" becomes
		// "800.00".
		assertEquals("800.00", text(again, R.id.editText_Walle_Set_Yongjin));

		click(host, R.id.text_Walle_Apply_Invoice);
		InvoiceApplyActivity invoice = host.until(InvoiceApplyActivity.class, 5000);
		assertEquals("平台软件服务费", text(invoice, R.id.text_invoice_Business_name));
		// 5000 is over the 3000 limit stored at login, so the screen refuses it without
		// submitting.
		fillInvoice(invoice, "5000");
		click(host, R.id.right_textview);
		toast(host, "亲,申请金额不能大于3000元");
		fillInvoice(invoice, "2000");
		click(host, R.id.right_textview);
		toast(host, "申请成功");
		host.until(WalletActivity.class, 5000);
		// the limit shown is the one read when the tab opened; the backend holds the rest
		click(host, R.id.text_Walle_Apply_Invoice);
		// A second 2000 passes the screen's 3000 check, but the backend refuses it: 3000 − 2000
		// leaves 1000. Then 999.50 fits within that.
		fillInvoice(host.until(InvoiceApplyActivity.class, 5000), "2000");
		click(host, R.id.right_textview);
		toast(host, "申请金额不能大于可开票金额1000元");
		// The refused request leaves the invoice screen open, so the same activity is taken from
		// the top rather than awaited.
		fillInvoice(host.top(InvoiceApplyActivity.class), "999.50");
		click(host, R.id.right_textview);
		toast(host, "申请成功");
	}

	@Test
	public void walletPasswordIsResetWithTheCodeThenChangedWithTheOldOne() throws Exception {
		Host host = MoreFlow.login("shop001", "123456");
		click(host, R.id.text_Guanli_wallet_go);
		host.until(PasswrodInputActivity.class, 5000);
		click(host, R.id.textview_forget_password);
		WalletPasswordActivity reset = host.until(WalletPasswordActivity.class, 5000);
		assertEquals("找回钱包密码", text(reset, R.id.title));
		String code = sendCode(host, R.id.text_Wallet_Get_Verification_Code);
		type(reset, R.id.editText_Wallet_New_Password, "654321");
		type(reset, R.id.editTextt_Wallet_Confirm_Password, "654321");
		// The form is complete except for the code, so only the wrong code can cause this refusal.
		type(reset, R.id.editText_Wallet_Verification_Code, wrong(code));
		click(host, R.id.right_textview);
		toast(host, "验证码错误");
		type(reset, R.id.editText_Wallet_Verification_Code, code);
		click(host, R.id.right_textview);
		toast(host, "钱包密码设置成功");
		// The reset password takes effect at once: 654321 now unlocks the wallet.
		enterPassword(host.until(PasswrodInputActivity.class, 5000), host, "654321");
		host.until(WalletActivity.class, 5000);
		click(host, R.id.back);

		host.until(MainActivity.class, 5000);
		click(host, R.id.text_Guanli_wallet_password_go);
		WalletPasswordActivity change = host.until(WalletPasswordActivity.class, 5000);
		assertEquals("钱包密码修改", text(change, R.id.title));
		code = sendCode(host, R.id.text_Wallet_Get_Verification_Code);
		// A wrong original password is refused even when the SMS code is valid.
		type(change, R.id.editText_Wallet_Original_Password, "111111");
		type(change, R.id.editText_Wallet_New_Password, "112233");
		type(change, R.id.editTextt_Wallet_Confirm_Password, "112233");
		type(change, R.id.editText_Wallet_Verification_Code, code);
		click(host, R.id.right_textview);
		toast(host, "原钱包密码错误");
		type(change, R.id.editText_Wallet_Original_Password, "654321");
		click(host, R.id.right_textview);
		toast(host, "钱包密码修改成功");
		host.until(MainActivity.class, 5000);
		// State 100 for the MD5 of 112233 shows the backend now holds the changed wallet password.
		assertEquals(100, MoreFlow.post("walletpwd", "sessiontoken", LAppLication.getUserInfo().getCode(),
				"pwdtype", "1", "password", StringFormatUtil.stringMD5("112233", "utf-8")).getInt("state"));
	}

	@Test
	public void loginPasswordChangeAsksToLogInAgainWithTheNewOne() throws Exception {
		Host host = MoreFlow.login("shop001", "123456");
		click(host, R.id.text_Guanli_landing_password_go);
		LandingActivity screen = host.until(LandingActivity.class, 5000);
		String code = sendCode(host, R.id.text_Landing_Get_Verification_Code);
		type(screen, R.id.editText_Landing_Original_Password, "000000");
		type(screen, R.id.editText_Landing_New_Password, "abc12345");
		// Both the original password and the confirmation are wrong here; the mismatch is reported
		// first, and the original password only after the mismatch is fixed.
		type(screen, R.id.editTextt_Landing_Confirm_Password, "abc12346");
		type(screen, R.id.editText_Landing_Verification_Code, code);
		click(host, R.id.right_textview);
		toast(host, "两次密码输入不一致");
		type(screen, R.id.editTextt_Landing_Confirm_Password, "abc12345");
		click(host, R.id.right_textview);
		toast(host, "原密码错误");
		type(screen, R.id.editText_Landing_Original_Password, "123456");
		click(host, R.id.right_textview);
		// A successful change shows a dialog asking to log in again; confirming it leads to the
		// login screen.
		host.until("re-login notice", 10000, () -> dialogText(ShadowDialog.getLatestDialog()).contains("需重新登录"));
		clickDialog(host, R.id.dialog_remind_commit_btn);
		LoginActivity login = host.until(LoginActivity.class, 5000);

		type(login, R.id.edittext_username, "shop001");
		type(login, R.id.edittext_passwrod, "123456");
		click(host, R.id.textview_login);
		// The old password no longer works, and the new one does.
		toast(host, "密码错误");
		type(login, R.id.edittext_passwrod, "abc12345");
		click(host, R.id.textview_login);
		host.until(MainActivity.class, 10000);
	}

	/** More → wallet → the wallet password pad → the wallet screen. */
	private static WalletActivity openWallet(Host host, String password) {
		// "3000" in `fapiao`/`maxnum` is the sign that the settings fetched after login have been
		// stored; it is also the invoice limit used later.
		host.until("wallet settings fetched", 10000, () -> "3000".equals(
				MySharepreferences.getString(host.top(), "fapiao", "maxnum")));
		click(host, R.id.text_Guanli_wallet_go);
		enterPassword(host.until(PasswrodInputActivity.class, 5000), host, password);
		return host.until(WalletActivity.class, 10000);
	}

	private static void enterPassword(PasswrodInputActivity pad, Host host, String password) {
		// Each digit clicks its key; the 100 ms run lets the pad act on the full password.
		for (char c : password.toCharArray())
			pad.findViewById(KEYS[c - '0']).performClick();
		host.run(100);
	}

	/** Asks for the SMS code and reads it on the phone. */
	private static String sendCode(Host host, int button) throws Exception {
		String phone = LAppLication.getUserInfo().getPhoneNumber();
		JSONObject before = MoreFlow.sms(phone);
		// Remembers the id of the latest SMS, or "" if there is none, so an older code is never
		// taken for the new one.
		String last = before == null ? "" : before.getString("codeid");
		click(host, button);
		// Waits until an SMS with a different id arrives for the shop's phone.
		host.until("SMS code", 10000, () -> MoreFlow.sms(phone) != null && !MoreFlow.sms(phone).getString("codeid").equals(last));
		return MoreFlow.sms(phone).getString("code");
	}

	private static String wrong(String code) {
		// Adds 1 modulo 1000000 and pads to six digits: "123456" becomes "123457" and "999999"
		// becomes "000000". The result always differs from a six-digit numeric code.
		return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
	}

	/**
	 * Overwrites every field each time, so only the amount differs between attempts.
	 */
	private static void fillInvoice(InvoiceApplyActivity invoice, String amount) {
		type(invoice, R.id.edittext_invoice_Look_up, "广州知味餐饮有限公司");
		type(invoice, R.id.edittext_invoice_Registration_no, "91440101MA5XXXXXX1");
		type(invoice, R.id.edittext_invoice_address, "广州市天河区天河路208号");
		type(invoice, R.id.edittext_invoice_make_amount, amount);
	}
}
