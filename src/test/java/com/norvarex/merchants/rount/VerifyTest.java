/*
 * Drives the verify tab end to end under Robolectric. Each test logs in through the login screen,
 * then types or scans consume codes, pages through today's order list, splits the waiting orders,
 * opens an order's detail, answers refund requests, views the split history or uses the shop
 * popup. A shared Host, replaced at every login, launches screens, and its until and run calls
 * advance the app until a screen or a condition appears. The page helper searches MainActivity's
 * fragments, so MainActivity must be on top whenever a test reads a page. Verifying and splitting
 * change the backend's stored orders, so later steps in a test depend on the earlier ones.
 */
package com.norvarex.merchants.rount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.adapter.OrderListAdapter;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.RountFragment;
import com.norvarex.merchants.fragment.RountInputFragment;
import com.norvarex.merchants.fragment.RountListFragment;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.more.business.BusinessActivity;
import com.norvarex.merchants.more.business.WebScanCodeLoginActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.stub.camera.CameraStandIn;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.myview.listview.AutoListView;
import com.norvarex.util.zxing.ActivityCapture;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The verify tab, from the login screen, against the backend replacement's stored orders. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
	/**
	 * Set by login at the start of each test; every helper reads it, so no helper may run before
	 * login.
	 */
	private Host host;

	/** A typed code verifies once, then is "already verified"; an unknown one shows the server's message. */
	@Test
	public void typedCodeVerifiesOnceThenAlreadyVerified() throws Exception {
		login("staff001");
		// A fresh code verifies: the result screen shows the success state, the amount with a yuan
		// sign and one decimal, and the phone number with its middle four digits masked.
		RountActivity result = verify("73025148");
		assertEquals("验证分账成功", text(result, R.id.tv_state));
		assertEquals("￥66.5", text(result, R.id.tv_money));
		assertEquals("139****0183", text(result, R.id.tv_tel));
		close(result);
		// The first call stored the order as verified, so the same code still opens the result
		// screen, but in the already-verified state.
		result = verify("73025148");
		assertEquals("已被验证", text(result, R.id.tv_state));
		// The history screen opened by the title button is finished first, so that the result
		// screen is back on top when close taps its button.
		result.findViewById(R.id.right_textview).performClick();
		host.until(RoutingHistoryActivity.class, 5000).finish();
		close(result);
		((TextView) page(RountInputFragment.class).findViewById(R.id.et_rount)).setText("11112222");
		// Eight digits pass the input page's own checks, but no order has this code, so the toast
		// carries the server's message and no result screen opens.
		page(RountInputFragment.class).findViewById(R.id.btn_rount).performClick();
		toast("消费码不存在");
	}

	/** The input page refuses an empty or malformed code; a camera frame without a QR code is not read. */
	@Test
	public void inputRefusesBadCodesAndScannerNeedsAQrCode() throws Exception {
		login("staff001");
		View input = page(RountInputFragment.class);
		// Neither refusal opens a screen; each is checked only through its toast.
		input.findViewById(R.id.btn_rount).performClick();
		toast("消费验证号不能为空");
		((TextView) input.findViewById(R.id.et_rount)).setText("123");
		input.findViewById(R.id.btn_rount).performClick();
		toast("您输入的消费码有误，请重新输入");
		// A blank 200×200 frame holds no QR code, so the capture screen opens but reports that
		// nothing was recognised instead of leading on to a result.
		CameraStandIn.setFrame(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		input.findViewById(R.id.layout_scan).performClick();
		host.until(ActivityCapture.class, 5000);
		toast("未识别到二维码");
	}

	/** A consume-code QR verifies; a web-login QR opens the confirmation, which logs the console in once. */
	@Test
	public void scannedQrCodesVerifyAndLogTheWebConsoleIn() throws Exception {
		login("staff001");
		// codeType 2 carries a consume code under content.codeid and leads to the same result
		// screen as a typed code.
		RountActivity result = scan("{\"codeType\":2,\"content\":{\"codeid\":\"40917733\"}}", RountActivity.class);
		assertEquals("验证分账成功", text(result, R.id.tv_state));
		assertEquals("￥45.0", text(result, R.id.tv_money));
		close(result);
		// codeType 3 carries a web-login token; the same JSON is scanned twice so that the second
		// scan meets a token that has already been used.
		String web = "{\"codeType\":3,\"content\":{\"token\":\"7f3a9c2e51d84b06a1e9d3c5b8f20417\"}}";
		WebScanCodeLoginActivity confirm = scan(web, WebScanCodeLoginActivity.class);
		// tv_login confirms the web login and returns to the main screen.
		confirm.findViewById(R.id.tv_login).performClick();
		host.until(MainActivity.class, 10000);
		toast("登陆成功");
		// The second scan stays on MainActivity and only toasts that the QR code is no longer
		// valid.
		scan(web, MainActivity.class);
		toast("二维码已失效");
	}

	/** Today's orders, ten a page, newest first; paging after a refresh; pull to refresh. */
	@Test
	public void todaysOrdersPageAndRefresh() throws Exception {
		login("staff001");
		final AutoListView list = (AutoListView) page(RountListFragment.class).findViewById(R.id.lv_rount);
		// The first page holds ten rows, the newest first; 52816390 is the newest and still waits
		// to be split.
		host.until("first page", 10000, () -> orders(list).length == 10);
		assertEquals("52816390", orders(list)[0].codeid);
		assertEquals("验证分账", status(list, 0));
		// Loading more brings the total to 12, so today has twelve orders; each one's sdate must
		// begin with today's date as StringFormatUtil.getTime formats it.
		more(list, 12);
		for (ConsumeEntity order : orders(list)) {
			assertTrue(order.sdate.startsWith(StringFormatUtil.getTime()));
		}
		// Verifying the newest order reloads the list to a first page of ten, with that order
		// still first but now at status 3.
		close(verify("52816390"));
		host.until("list reloaded", 10000, () -> orders(list).length == 10 && orders(list)[0].status == 3);
		// Paging still works after the reload and again reaches all twelve rows.
		more(list, 12);
		// A pull gesture: one down at y=10, moves at y=100, 300, 500 and 700 spaced by their y in
		// milliseconds, and an up at 700; the refresh resets the list to ten rows.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 100; y <= 700; y += 200) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 50, 700, 0));
		host.until("pulled to refresh", 10000, () -> orders(list).length == 10);
	}

	/** The totals of the waiting orders; one-key split splits them all; then there is nothing to split. */
	@Test
	public void totalsAndOneKeySplit() throws Exception {
		login("shop001");
		// The main account starts on the income tab, so the verify tab is chosen before the list
		// is read.
		host.top().findViewById(R.id.radiobutton_yanzheng).performClick();
		final AutoListView list = (AutoListView) page(RountListFragment.class).findViewById(R.id.lv_rount);
		host.until("first page", 10000, () -> orders(list).length == 10);
		// iv_rount on the list page opens SmartRountActivity with the totals of the waiting
		// orders.
		page(RountListFragment.class).findViewById(R.id.iv_rount).performClick();
		SmartRountActivity totals = host.until(SmartRountActivity.class, 10000);
		// Six waiting orders add up to ￥642.5, and the shares shown in tv_yinye and tv_rount add
		// up to it: 546.15 + 96.35 = 642.5.
		assertEquals("￥642.5", text(totals, R.id.tv_money));
		assertEquals("6", text(totals, R.id.tv_number));
		assertEquals("￥546.15", text(totals, R.id.tv_yinye));
		assertEquals("￥96.35", text(totals, R.id.tv_rount));
		// Confirming splits all six orders, returns to the main screen and toasts the amount
		// split.
		totals.findViewById(R.id.btn_ok).performClick();
		host.until(MainActivity.class, 10000);
		toast("成功分账:642.5");
		// Waits until no listed order is left at status 1, the state the split has just cleared;
		// the first row's chip then shows the verified text.
		host.until("split orders listed", 10000, () -> {
			for (ConsumeEntity order : orders(list)) {
				if (order.status == 1) {
					return false;
				}
			}
			return true;
		});
		assertEquals("已验证", status(list, 0));
		// A second split finds nothing left and refuses with a toast.
		page(RountListFragment.class).findViewById(R.id.iv_rount).performClick();
		totals = host.until(SmartRountActivity.class, 10000);
		totals.findViewById(R.id.btn_ok).performClick();
		toast("没有可分账金额");
	}

	/** Tapping an order opens its detail with the split shares and both dish lists. */
	@Test
	public void orderDetailWithDishes() throws Exception {
		login("staff001");
		final AutoListView list = (AutoListView) page(RountListFragment.class).findViewById(R.id.lv_rount);
		host.until("first page", 10000, () -> orders(list).length == 10);
		// The first order sits at list position 1, because the list's adapter has a header row
		// before the orders; the detail screen below then shows 52816390, the first order.
		list.performItemClick(null, 1, 0);
		final OrderdetailActivity detail = host.until(OrderdetailActivity.class, 10000);
		// The detail fills in after the screen opens, so the code field is awaited before the
		// other fields are read.
		host.until("order shown", 10000, () -> "52816390".equals(text(detail, R.id.tv_code)));
		assertEquals("2.88", text(detail, R.id.tv_pintai_moeny));
		ListView pro = (ListView) detail.findViewById(R.id.lv_hotfoodinfo);
		ListView dishes = (ListView) detail.findViewById(R.id.lv_foodinfo);
		// lv_hotfoodinfo holds one dish and lv_foodinfo two; row views are built from the adapter
		// to read the first dish's name.
		assertEquals(1, pro.getAdapter().getCount());
		assertEquals(2, dishes.getAdapter().getCount());
		assertEquals("清炒时蔬", ((TextView) dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.tv_food_name)).getText());
	}

	/** Agreeing to a refund request changes its state; an appeal needs a text and is stored. */
	@Test
	public void agreeToARefundAndAppealAnother() throws Exception {
		login("staff001");
		final AutoListView list = (AutoListView) page(RountListFragment.class).findViewById(R.id.lv_rount);
		host.until("first page", 10000, () -> orders(list).length == 10);
		// Row 6 is a pending refund request; tapping its status chip opens a dialog with agree and
		// appeal buttons.
		assertEquals("申请退款中", status(list, 6));
		chip(list, 6);
		ShadowDialog.getLatestDialog().findViewById(R.id.v_dialog_agree).performClick();
		// Agreeing reloads the list, and that order moves to status 13.
		host.until("refund agreed", 10000, () -> orders(list)[6].status == 13);
		// Row 8 takes the appeal path; the appeal screen shows that order's code.
		chip(list, 8);
		ShadowDialog.getLatestDialog().findViewById(R.id.v_dialog_complain).performClick();
		ApplyActivity apply = host.until(ApplyActivity.class, 5000);
		assertEquals("35518409", text(apply, R.id.tv_codeid));
		// An empty appeal text is refused with a toast, and the screen stays open for the text
		// typed next.
		apply.findViewById(R.id.btn_ok).performClick();
		toast("提交内容不能为空");
		((EditText) apply.findViewById(R.id.et_commit)).setText("顾客已用餐完毕");
		apply.findViewById(R.id.btn_ok).performClick();
		// Once the appeal is stored a reminder dialog appears; its button returns to the main
		// screen, where row 8 moves to status 7 and its chip shows the appealed text.
		host.until("appeal sent", 10000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_commit_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_commit_btn).performClick();
		host.until(MainActivity.class, 5000);
		host.until("appeal listed", 10000, () -> orders(list)[8].status == 7);
		assertEquals("已申诉", status(list, 8));
	}

	/** The title's history button lists the past splits, latest split first. */
	@Test
	public void splitHistory() throws Exception {
		login("staff001");
		// The history button sits in RountFragment's own title bar, not in one of its pages.
		page(RountFragment.class).findViewById(R.id.right_textview).performClick();
		RoutingHistoryActivity history = host.until(RoutingHistoryActivity.class, 5000);
		assertEquals("历史分账", text(history, R.id.title));
		final AutoListView list = (AutoListView) history.findViewById(R.id.lv_rount);
		// History lists eight past splits, all at status 3, with the latest split first.
		host.until("splits listed", 10000, () -> orders(list).length == 8);
		assertEquals("19573046", orders(list)[0].codeid);
		for (ConsumeEntity order : orders(list)) {
			assertEquals(3, order.status);
		}
	}

	/** The title opens the shop popup; its buttons open the shop info screen and log out (then another login verifies once). */
	@Test
	public void shopPopupFromTheTitle() throws Exception {
		login("shop001");
		// The main account lands on the income tab, so the verify tab is chosen and given 300 ms
		// before its title, which shows the shop's name, is read.
		host.top().findViewById(R.id.radiobutton_yanzheng).performClick();
		host.run(300);
		TextView title = (TextView) page(RountFragment.class).findViewById(R.id.title);
		assertEquals("知味小馆", title.getText().toString());
		// Tapping the title opens a popup with the shop name and the admin's phone number.
		View popup = popup(title);
		assertEquals("知味小馆", ((TextView) popup.findViewById(R.id.tv_name)).getText());
		assertEquals("13800001001", ((TextView) popup.findViewById(R.id.tv_admin_id)).getText());
		// amend_btn opens BusinessActivity; finishing it brings MainActivity back so the title can
		// be tapped again.
		popup.findViewById(R.id.amend_btn).performClick();
		host.until(BusinessActivity.class, 5000).finish();
		host.until(MainActivity.class, 5000);
		// exit_btn logs out to the login screen, and signIn reuses the same Host for the staff
		// account, which then verifies a code this test has not used before.
		popup(title).findViewById(R.id.exit_btn).performClick();
		signIn("staff001");
		RountActivity result = scan("{\"codeType\":2,\"content\":{\"codeid\":\"40917733\"}}", RountActivity.class);
		assertEquals("验证分账成功", text(result, R.id.tv_state));
	}

	// ---- helpers ----

	/** Logs in through the login screen; a staff account starts on the verify tab, the main account on income. */
	private void login(String account) throws Exception {
		// A new Host replaces the field at each call, starting at LoginActivity.
		host = Host.launch(LoginActivity.class);
		signIn(account);
	}

	private void signIn(String account) {
		// Serves both a fresh launch and a return after logout; every test account uses the same
		// password. The 300 ms run gives the main screen time before the caller looks at its
		// fragments.
		LoginActivity login = host.until(LoginActivity.class, 5000);
		((EditText) login.findViewById(R.id.edittext_username)).setText(account);
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		host.until(MainActivity.class, 10000);
		host.run(300);
	}

	/** The view of the verify tab (RountFragment) or of one of its pages. */
	private View page(Class<? extends Fragment> type) {
		// Looks at the top-level fragments first and then only at RountFragment's child fragments;
		// the first match wins, and its view is returned, which is null if it has not been
		// created.
		for (Fragment tab : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(tab)) {
				return tab.getView();
			}
			if (tab instanceof RountFragment) {
				for (Fragment page : tab.getChildFragmentManager().getFragments()) {
					if (type.isInstance(page)) {
						return page.getView();
					}
				}
			}
		}
		// Fails the test here rather than returning null when no such fragment is attached.
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	private RountActivity verify(String code) {
		// Waits up to 10 s for RountActivity whatever the outcome, so it suits only codes the
		// server knows; a code that ends in a toast needs the direct taps instead.
		View input = page(RountInputFragment.class);
		((TextView) input.findViewById(R.id.et_rount)).setText(code);
		input.findViewById(R.id.btn_rount).performClick();
		return host.until(RountActivity.class, 10000);
	}

	private void close(RountActivity result) {
		// btn_ok leaves the result screen; waiting for MainActivity lets the next page call find
		// the fragments again.
		result.findViewById(R.id.btn_ok).performClick();
		host.until(MainActivity.class, 5000);
	}

	/** Puts a QR code of the text before the camera, taps the scan button and waits for the screen it leads to. */
	private <T extends android.app.Activity> T scan(String text, Class<T> then) throws Exception {
		// Encodes the text as a 240×240 QR matrix and paints set modules black and the others
		// white, at index y*width+x, row by row; CameraStandIn then hands this bitmap to the
		// scanner as the camera frame.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		CameraStandIn.setFrame(Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888));
		page(RountInputFragment.class).findViewById(R.id.layout_scan).performClick();
		// 500 ms lets the capture screen open and read the frame before the wait for the screen it
		// leads to.
		host.run(500);
		return host.until(then, 10000);
	}

	private void toast(final String text) {
		// ShadowToast.showedToast matches any toast shown so far, not only the latest, so an
		// earlier toast with the same text also passes.
		host.until("toast " + text, 10000, () -> ShadowToast.showedToast(text));
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static OrderListAdapter adapter(ListView list) {
		// The list wraps OrderListAdapter in a HeaderViewListAdapter; the wrapped adapter counts
		// only orders, without the header and footer rows.
		return (OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ConsumeEntity[] orders(ListView list) {
		// Copies the adapter's current items into a new array, so each call sees the latest
		// reload, which the until conditions rely on.
		OrderListAdapter adapter = adapter(list);
		ConsumeEntity[] orders = new ConsumeEntity[adapter.getCount()];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = (ConsumeEntity) adapter.getItem(i);
		}
		return orders;
	}

	/** The status chip of a row as the list draws it. */
	private static TextView row(ListView list, int i) {
		// Builds a fresh row view for position i from the wrapped adapter, so its text and click
		// listener follow the current data even for a row off the screen.
		return (TextView) adapter(list).getView(i, null, list).findViewById(R.id.v_listview_tv_stutas);
	}

	private static String status(ListView list, int i) {
		// trim drops the spaces around the status text.
		return row(list, i).getText().toString().trim();
	}

	private void chip(ListView list, int i) {
		row(list, i).performClick();
		// 300 ms lets the dialog opened by the chip appear before ShadowDialog is read.
		host.run(300);
	}

	/** Taps "load more" in the list's footer and waits for the rows. */
	private void more(final ListView list, final int rows) {
		// The last position of the list's own adapter is the footer, whose more view loads the
		// next page; rows is the total expected afterwards, e.g. 12 when ten are shown and two
		// remain.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.more).performClick();
		host.until(rows + " rows", 10000, () -> orders(list).length == rows);
	}

	private View popup(TextView title) {
		// Taps the title and, after 300 ms, takes the latest popup from the application's shadow;
		// the popup must be showing.
		title.performClick();
		host.run(300);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}
}
