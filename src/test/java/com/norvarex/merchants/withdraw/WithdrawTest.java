/*
 * Robolectric end-to-end tests of the merchant wallet. The tests drive the real activities by
 * clicks and talk to the backend through BackendServer. Each test logs in through openAvailable,
 * which leaves the balances screen on top, and most go on through the password pad to
 * WithdrawActivity by way of openWithdraw. Screens load their data in separate answers, so every
 * check waits with host.until instead of reading at once. The helpers share Robolectric's latest
 * toast, dialog and popup window, so each step must act before the next one opens another. One
 * test swaps the backend data through the stub.data system property and restores it afterwards.
 */
package com.norvarex.merchants.withdraw;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.main.withdraw.BindCardActivity;
import com.norvarex.merchants.main.withdraw.WithDrawAvailableActivity;
import com.norvarex.merchants.main.withdraw.WithdrawActivity;
import com.norvarex.merchants.main.withdraw.WithdrawDetailActivity;
import com.norvarex.merchants.main.withdraw.WithdrawFialActivity;
import com.norvarex.merchants.main.withdraw.WithdrawSuccessActivity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.WithdrawEntity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.merchants.start.StartActivity;
import com.norvarex.stub.BackendServer;
import com.norvarex.util.helper.MySharepreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balances and their histories, the wallet password, withdrawing, the bank card, the withdraw history. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	@Test
	public void balancesAndTheirHistories() {
		Host host = openAvailable();
		WithDrawAvailableActivity a = host.top(WithDrawAvailableActivity.class);
		assertEquals("￥1265.80", text(a, R.id.tv_availablerebate));
		assertEquals("￥320.40", text(a, R.id.tv_nacommision));
		assertEquals("￥1400.00", text(a, R.id.tv_adcommision));
		assertEquals("￥2986.20", text(a, R.id.tv_sncommision));
		assertEquals("￥1250.50", text(a, R.id.tv_naincome));
		assertEquals("￥9500.00", text(a, R.id.tv_adincome));
		assertEquals("￥19350.50", text(a, R.id.tv_snincome));

		a.findViewById(R.id.rl_income_rat).performClick();
		// rows counts entries as getCount() minus two, and the tests read the first entry at
		// position 1.
		ListView list = rows(host, 3);
		assertEquals("陈小姐", ((ConsumeEntity) list.getItemAtPosition(1)).nname);
		// Closing the history screen returns to the balances screen, which is waited for before
		// the second tile is clicked.
		host.top().finish();
		host.until(WithDrawAvailableActivity.class, 5000).findViewById(R.id.rl_income_bus).performClick();
		list = rows(host, 4);
		assertEquals(178.5, ((ConsumeEntity) list.getItemAtPosition(1)).money, 0.001);
	}

	@Test
	public void walletPasswordGate() {
		Host host = openAvailable();
		host.top().findViewById(R.id.tv_withdraw_income).performClick();
		PasswrodInputActivity pad = host.until(PasswrodInputActivity.class, 5000);
		// A wrong six-digit code must leave the pad on top with only a toast; the right code then
		// opens the business-income withdraw screen.
		type(host, pad, "111111");
		host.until("wrong password", 5000, () -> ShadowToast.showedToast("密码错误!"));
		assertTrue(host.top() == pad);
		type(host, pad, "123456");
		WithdrawActivity w = host.until(WithdrawActivity.class, 5000);
		assertEquals("营业收入提现", title(w));
		loaded(host, w, true);
	}

	@Test
	public void withdrawBusinessIncome() {
		Host host = openWithdraw("1");
		withdraw(host, "3000");
		WithdrawSuccessActivity ok = host.until(WithdrawSuccessActivity.class, 5000);
		assertEquals("3000.00", text(ok, R.id.s_tv_money));
		// the account ids and the amount go over TLS only
		assertFalse(BackendServer.cleartext().contains("withdrawal"));
		ok.findViewById(R.id.withdraw_success_continue_btn).performClick();
		WithdrawActivity w = host.until(WithdrawActivity.class, 5000);
		// The screen started at 8600.00 (see openAvailable), so withdrawing 3000 leaves 8600 −
		// 3000 = 5600.00.
		host.until("balance 5600", 5000, () -> "5600.00".equals(text(w, R.id.tv_money)));
		w.finish();
		WithDrawAvailableActivity a = host.until(WithDrawAvailableActivity.class, 5000);
		host.until("available 5600", 5000, () -> "￥5600.00".equals(text(a, R.id.tv_availableturnover)));
		// The figure in tv_adincome rises by the same amount: 9500.00 + 3000 = 12500.00.
		assertEquals("￥12500.00", text(a, R.id.tv_adincome));
		a.finish();
		MainActivity main = host.until(MainActivity.class, 5000);
		// The income tab of MainActivity shows the new figure as well once it is back on top.
		host.until("the income tab's 5600", 5000, () -> "￥5600.00".equals(text(main, R.id.tv_availableturnover)));
	}

	@Test
	public void amountsPastALimitAreRefused() {
		Host host = openWithdraw("1");
		WithdrawActivity w = host.top(WithdrawActivity.class);
		// The screen rejects 20 as below the 50–50000 range shown in the toast, and refuses 9000
		// because it is more than the 8600.00 available.
		enter(host, w, "20");
		assertEquals("提现金额在50~50000之间！", ShadowToast.getTextOfLatestToast());
		// A comma in place of a decimal point is not accepted as an amount.
		enter(host, w, "100,5");
		assertEquals("请输入正确的提现！", ShadowToast.getTextOfLatestToast());
		enter(host, w, "9000");
		assertEquals("可提现金额不足！", ShadowToast.getTextOfLatestToast());
		// 5200 passes the screen's own checks, so it reaches the backend; the refusal must leave
		// the screen on top and the balance at 8600.00.
		withdraw(host, "5200");
		host.until("daily limit", 5000, () -> ShadowToast.showedToast("您已超出当日提现限额!"));
		assertTrue(host.top() == w);
		assertEquals("8600.00", text(w, R.id.tv_money));
	}

	@Test
	public void failedWithdrawalOpensTheFailurePage() throws Exception {
		// the business card was rejected in review: the screen lets the amount through, the backend refuses it
		Path data = Files.createTempFile("withdraw", ".json");
		// Copies the stub backend's data file and sets "state" to "2" on the first bank account.
		// stub.data then points the backend at that copy.
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8))
				.getAsJsonObject();
		d.getAsJsonArray("bankaccounts").get(0).getAsJsonObject().addProperty("state", "2");
		Files.write(data, d.toString().getBytes(UTF_8));
		System.setProperty("stub.data", data.toString());
		try {
			Host host = openWithdraw("1");
			withdraw(host, "100");
			WithdrawFialActivity fail = host.until(WithdrawFialActivity.class, 5000);
			// The failure page shows the amount as typed ("100"), while the success page shows it
			// with two decimals ("3000.00").
			assertEquals("100", text(fail, R.id.s_tv_money));
			assertEquals("银行卡审核未通过，不能提现", ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared and deleted even when an assertion fails, so later tests read the default
			// data again.
			System.clearProperty("stub.data");
			Files.delete(data);
		}
	}

	@Test
	public void addRebateCardThenWithdrawToIt() {
		// For type 2, loaded does not wait for a card, since this account has none bound and the
		// add-card layout shows instead.
		Host host = openWithdraw("2");
		WithdrawActivity w = host.top(WithdrawActivity.class);
		assertEquals(View.VISIBLE, w.findViewById(R.id.withdraw_add_layout).getVisibility());
		w.findViewById(R.id.withdraw_layout_addcard).performClick();
		BindCardActivity bind = host.until(BindCardActivity.class, 5000);
		assertEquals("添加银行卡", title(bind));
		// Submitting the empty form must stop at the first check, the card holder's name, before
		// any request is made.
		bind.findViewById(R.id.addcard_btn_next).performClick();
		assertEquals("请填写持卡人姓名！", ShadowToast.getTextOfLatestToast());
		fillCard(host, bind, "中国建设银行", "6217000011112222333");
		WithdrawSuccessActivity added = host.until(WithdrawSuccessActivity.class, 5000);
		assertEquals("添加成功", title(added));
		// the bind screen answers OK, so the withdraw screen that asked closes (the success page opens a new one)
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bind).getResultCode());
		added.findViewById(R.id.withdraw_success_continue_btn).performClick();

		WithdrawActivity again = host.until(WithdrawActivity.class, 5000);
		// The success page opens a fresh WithdrawActivity rather than returning to the earlier
		// one.
		assertTrue(again != w);
		assertEquals("返利收入提现", title(again));
		host.until("card shown", 5000, () -> "中国建设银行".equals(text(again, R.id.withdraw_tv_bankname)));
		// The card number is shown by its last four digits: 6217000011112222333 ends in 2333.
		assertTrue(text(again, R.id.withdraw_tv_banknum).endsWith(" 2333"));
		host.until("rebate balance", 5000, () -> "1265.80".equals(text(again, R.id.tv_money)));
		withdraw(host, "200");
		host.until(WithdrawSuccessActivity.class, 5000).findViewById(R.id.withdraw_success_continue_btn).performClick();
		WithdrawActivity back = host.until(WithdrawActivity.class, 5000);
		// The rebate balance was 1265.80, so 1265.80 − 200 = 1065.80.
		host.until("rebate 1065.80", 5000, () -> "1065.80".equals(text(back, R.id.tv_money)));
	}

	@Test
	public void modifyCardGoesToReview() {
		Host host = openWithdraw("1");
		WithdrawActivity w = host.top(WithdrawActivity.class);
		host.until("card shown", 5000, () -> "招商银行".equals(text(w, R.id.withdraw_tv_bankname)));
		// The right-hand icon opens a popup menu; its amend entry opens BindCardActivity in modify
		// mode.
		w.findViewById(R.id.right_imagview).performClick();
		popup().getContentView().findViewById(R.id.pp_layout_amend).performClick();
		BindCardActivity bind = host.until(BindCardActivity.class, 5000);
		assertEquals("修改银行卡", title(bind));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.danxuan_layout).getVisibility());
		fillCard(host, bind, "中国工商银行", "6222020200112233445");
		WithdrawSuccessActivity done = host.until(WithdrawSuccessActivity.class, 5000);
		assertEquals("提交成功", title(done));
		done.findViewById(R.id.withdraw_success_continue_btn).performClick();

		WithdrawActivity again = host.until(WithdrawActivity.class, 5000);
		host.until("new card shown", 5000, () -> "中国工商银行".equals(text(again, R.id.withdraw_tv_bankname)));
		// enter is used and not withdraw, because this amount must lead to a reminder dialog
		// instead of the confirm dialog.
		enter(host, again, "100");
		TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_content_tv);
		assertEquals("营业银行卡正在处理中 \n不能提现!", prompt.getText().toString());
	}

	@Test
	public void historyByType() {
		Host host = openWithdraw("1");
		host.top().findViewById(R.id.right_imagview).performClick();
		popup().getContentView().findViewById(R.id.pp_layout_detail).performClick();
		WithdrawDetailActivity detail = host.until(WithdrawDetailActivity.class, 5000);
		ListView list = (ListView) detail.findViewById(R.id.income_listview);
		// All five entries are listed; the rebate filter and the business filter split them 2 + 3.
		host.until("all 5", 5000, () -> list.getCount() - 2 == 5);
		assertEquals("2016-11-25 09:15:48", ((WithdrawEntity) list.getItemAtPosition(1)).getTime());
		detail.findViewById(R.id.radiobutton_yongjinsy).performClick();
		host.until("rebate 2", 5000, () -> list.getCount() - 2 == 2);
		assertEquals("2", ((WithdrawEntity) list.getItemAtPosition(1)).getShowType());
		detail.findViewById(R.id.radiobutton_yingyesr).performClick();
		host.until("business 3", 5000, () -> list.getCount() - 2 == 3);
		assertEquals("2016-09-12 10:20:05", ((WithdrawEntity) list.getItemAtPosition(3)).getTime());
	}

	// ---- steps ----

	/** From the launcher: logs in as shop001 and opens the withdrawable tile of the income tab. */
	private static Host openAvailable() {
		// The first-start flag is set to false so the launch skips the guide.
		MySharepreferences.putBoolean(RuntimeEnvironment.getApplication(), "first_start_app_filename", "first_start_app_key", false);
		Host host = Host.launch(StartActivity.class);
		LoginActivity login = host.until(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.edittext_username)).setText("shop001");
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		MainActivity main = host.until(MainActivity.class, 10000);
		// The tile is waited for because the income tab is laid out after MainActivity is already
		// on top.
		host.until("income tab", 5000, () -> main.findViewById(R.id.frag_allavail_layout) != null);
		main.findViewById(R.id.frag_allavail_layout).performClick();
		WithDrawAvailableActivity a = host.until(WithDrawAvailableActivity.class, 5000);
		// Returns only once the balances have arrived, so every test starts from 8600.00
		// available.
		host.until("balances", 5000, () -> "￥8600.00".equals(text(a, R.id.tv_availableturnover)));
		return host;
	}

	/** Opens the withdraw screen of type 1 (business) or 2 (rebate) through the wallet password. */
	private static Host openWithdraw(String type) {
		Host host = openAvailable();
		// "1" picks the business-income button; any other value picks the rebate one.
		host.top().findViewById("1".equals(type) ? R.id.tv_withdraw_income : R.id.tv_withdraw_rebate).performClick();
		type(host, host.until(PasswrodInputActivity.class, 5000), "123456");
		loaded(host, host.until(WithdrawActivity.class, 5000), "1".equals(type));
		return host;
	}

	/** Waits for the withdraw screen's balance and, where a card is bound, for the card, which comes in its own answer. */
	private static void loaded(Host host, WithdrawActivity w, boolean card) {
		// 0.00 is taken as not yet loaded, so this wait needs a nonzero balance to finish.
		host.until("balance and card", 5000, () -> !"0.00".equals(text(w, R.id.tv_money))
				&& (!card || w.findViewById(R.id.withdraw_exist_layout).getVisibility() == View.VISIBLE));
	}

	private static void type(Host host, Activity pad, String digits) {
		int[] keys = {R.id._number_000, R.id._number_001, R.id._number_002, R.id._number_003, R.id._number_004,
				R.id._number_005, R.id._number_006, R.id._number_007, R.id._number_008, R.id._number_009};
		// c − '0' turns a digit into its key, for example '3' → keys[3] → _number_003; any
		// character other than a digit falls outside the array and throws.
		for (char c : digits.toCharArray()) pad.findViewById(keys[c - '0']).performClick();
		host.run(100);
	}

	/** Enters the amount and presses confirm. */
	private static void enter(Host host, Activity w, String amount) {
		((EditText) w.findViewById(R.id.withdraw_et_moneynum)).setText(amount);
		w.findViewById(R.id.withdraw_btn_confirm).performClick();
		host.run(50);
	}

	/** Enters the amount, confirms and accepts the dialog. */
	private static void withdraw(Host host, String amount) {
		enter(host, host.top(), amount);
		// The latest dialog is the confirm dialog opened by enter, so no other dialog may appear
		// between the two steps.
		ShadowDialog.getLatestDialog().findViewById(R.id.widhdraw_dialog_confirm).performClick();
		host.run(100);
	}

	/** Fills the card form (bank, Guangdong and its first city, a private account) and submits it. */
	private static void fillCard(Host host, BindCardActivity bind, String bank, String number) {
		// Waits for the stored bank list, from which the bank picker takes its rows.
		host.until("bank list", 5000, () -> MySharepreferences.getString(bind, "banklist", "banklist") != null);
		((EditText) bind.findViewById(R.id.addcard_et_name)).setText("王建国");
		((EditText) bind.findViewById(R.id.addcard_et_number)).setText(number);
		bind.findViewById(R.id.addcard_et_cardtype).performClick();
		pick(host, bank);
		bind.findViewById(R.id.address_tv_province).performClick();
		pick(host, "广东省");
		// Picking the province fills the city without further input, so the form is only submitted
		// once the city text is no longer empty.
		host.until("city", 5000, () -> !text(bind, R.id.address_tv_city).isEmpty());
		((EditText) bind.findViewById(R.id.addcard_et_zhname)).setText("天河路支行");
		((EditText) bind.findViewById(R.id.addcard_et_sfzcode)).setText("44010619800101123X");
		((EditText) bind.findViewById(R.id.addcard_et_phonenum)).setText("13800001001");
		bind.findViewById(R.id.addcard_btn_next).performClick();
	}

	/** Picks the named row of the popup list once it shows. */
	private static void pick(Host host, String name) {
		// Returns false, so the wait goes on, while no popup is showing or no row matches yet. It
		// clicks the first row whose text equals name.
		host.until(name, 5000, () -> {
			PopupWindow p = popup();
			if (p == null || !p.isShowing()) return false;
			ListView list = (ListView) p.getContentView().findViewById(R.id.lv_group);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each row is built through the adapter's getView, because rows outside the layout
				// have no child view to read.
				if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_group_item)).getText().toString())) {
					// The click passes a null view, with both the position and the id set to the
					// row index.
					list.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
		host.run(100);
	}

	/** The history list once it holds `n` rows. */
	private static ListView rows(Host host, int n) {
		RoutingHistoryActivity h = host.until(RoutingHistoryActivity.class, 5000);
		ListView list = (ListView) h.findViewById(R.id.lv_rount);
		host.until(n + " rows", 5000, () -> list.getCount() - 2 == n);
		return list;
	}

	private static PopupWindow popup() {
		// The application's most recent popup window, or null if none has been shown yet.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String title(Activity a) {
		return text(a, R.id.title);
	}

	/**
	 * Throws if id is not in the activity or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
