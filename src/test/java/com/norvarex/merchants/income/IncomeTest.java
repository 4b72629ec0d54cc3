/*
 * Robolectric tests of the income tab. Each test logs in as shop001 through the login screen and
 * waits for the main screen's figures, then clicks through rebates, revenue, members, messages or
 * order history, checking texts against the backend's shipped data. Host starts the activities and
 * delivers results. The helpers open the date popup and pick dates, wait for a list to reach a row
 * count, and flatten a row's visible texts into one string for comparison. Expected dates are
 * built from today, and finishAll closes every open screen after each test.
 */
package com.norvarex.merchants.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.InComeActivity;
import com.norvarex.merchants.main.IncomeDayListActivity;
import com.norvarex.merchants.main.IncomeRevenueActivity;
import com.norvarex.merchants.main.MemberActivity;
import com.norvarex.merchants.main.MemberListActivity;
import com.norvarex.merchants.main.MessageActivity;
import com.norvarex.merchants.main.MessageDetailActivity;
import com.norvarex.merchants.main.OrderHistoryActivity;
import com.norvarex.merchants.main.OrderHistoryListActivity;
import com.norvarex.merchants.rount.OrderdetailActivity;
import com.norvarex.merchants.start.LoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The income tab, after logging in through the login screen as the main account shop001. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
	/**
	 * Expected row dates are offsets from this day, e.g. TODAY.minusDays(12) for the oldest member
	 * day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * Set by login; finishAll checks it for null so a test that failed before logging in still
	 * tears down.
	 */
	private Host host;
	/**
	 * The main screen's decor view, so tab views are found anywhere in the window.
	 */
	private View tab;

	/** Overview figures, unread badge, banners; a banner and the explanation icon open their served pages. */
	@Test
	public void overviewBadgeBannersAndPages() throws Exception {
		login();
		// rebates 6.30 + 16.92 + 20.00 + 5.04 + 3.15; the available rebate is the withdraw balance
		assertEquals("￥51.41", text(tab, R.id.tv_allrebate));
		assertEquals("￥5.04", text(tab, R.id.tv_todayrebate));
		assertEquals("￥1265.80", text(tab, R.id.tv_availablerebate));
		assertEquals("7", text(tab, R.id.textview_all_member));
		assertEquals("3", text(tab, R.id.textview_today_member));
		// The unread badge starts at 2; messagesReadAndDelete lowers it by reading and deleting
		// messages.
		assertEquals("2", text(tab, R.id.unread_num));
		assertEquals(TODAY.toString(), text(tab, R.id.textview_date));

		// The banner view holds its pager as first child; an adapter count of 2 means two banners
		// are served.
		ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner_view)).getChildAt(0);
		assertEquals(2, banners.getAdapter().getCount());
		// Clicking the first page opens WapActivity with that banner's title and URL in its
		// intent.
		banners.getChildAt(0).performClick();
		WapActivity page = host.until(WapActivity.class, 5000);
		assertEquals("春季商户推广计划", text(page, R.id.title));
		// fetch reads the page over HTTP from the URL handed to the screen, so this checks the
		// served content, not what a WebView rendered.
		assertTrue(fetch(page.getIntent().getStringExtra("url")).contains("返利比例上浮"));
		// back finishes the page and waits for the main screen, so the tab view can be used again.
		back(MainActivity.class);

		tab.findViewById(R.id.introduce).performClick();
		page = host.until(WapActivity.class, 5000);
		assertEquals("收入名称解析", text(page, R.id.title));
		assertTrue(fetch(page.getIntent().getStringExtra("url")).contains("本店营收"));
	}

	/** The rebate records, then only those of a date range, then all again. */
	@Test
	public void rebateRecordsByDates() {
		login();
		tab.findViewById(R.id.frag_rebate_layout).performClick();
		InComeActivity rebates = host.until(InComeActivity.class, 5000);
		ListView list = (ListView) rebates.findViewById(R.id.income_listview);
		// rows counts data rows only, so here the adapter holds 7 items: 5 records plus header and
		// footer.
		rows(list, 5);
		assertEquals("51.41", text(rebates, R.id.income_num));
		assertEquals("平台补贴: ￥20.00", text(rebates, R.id.tv_zengsong));
		// row joins all the visible texts of the view, so contains checks pieces without depending
		// on the layout order.
		assertTrue(row(list, 0).contains("陈小姐") && row(list, 0).contains("订单返利") && row(list, 0).contains("未到账"));

		// The two days before today leave three records, and the third is the 20.00 platform
		// subsidy, already credited.
		dates(rebates, TODAY.minusDays(2), TODAY.minusDays(1));
		rows(list, 3);
		assertTrue(row(list, 2).contains("平台补贴") && row(list, 2).contains("20.00") && row(list, 2).contains("已到账"));

		// The button in the latest popup drops the range, and all five records come back.
		popup().getContentView().findViewById(R.id.layout_btn).performClick();
		rows(list, 5);
	}

	/** Revenue per day; today lists its entries (two pages); an entry opens the order detail. */
	@Test
	public void revenuePerDayThenEntriesThenOrder() {
		login();
		// substring(1) drops the leading ￥, e.g. ￥12.00 becomes 12.00, so the figure can be
		// rebuilt in a row's text below.
		String today = text(tab, R.id.tv_todayincome).substring(1);
		String all = text(tab, R.id.tv_alincome).substring(1);
		tab.findViewById(R.id.frag_todayincome_layout).performClick();
		IncomeDayListActivity days = host.until(IncomeDayListActivity.class, 5000);
		ListView list = (ListView) days.findViewById(R.id.income_listview);
		rows(list, 3);
		assertEquals(all, text(days, R.id.income_num));
		// A day row reads the date, then ￥ and the amount, with no separator, because row joins
		// texts directly.
		assertEquals(TODAY + "￥" + today, row(list, 0));

		// Position 1 is the first data row, since the list's header takes position 0.
		list.performItemClick(null, 1, 0);
		IncomeRevenueActivity entries = host.until(IncomeRevenueActivity.class, 5000);
		list = (ListView) entries.findViewById(R.id.income_listview);
		// The first page holds ten entries; the more button loads the next page, eleven entries in
		// all.
		rows(list, 10);
		entries.findViewById(R.id.more).performClick();
		rows(list, 11);
		assertTrue(row(list, 0).contains("本店营收") && row(list, 0).contains(TODAY + " 12:40:10"));

		list.performItemClick(null, 1, 0);
		OrderdetailActivity order = host.until(OrderdetailActivity.class, 5000);
		// The order detail receives the entry's order id as the bid extra.
		assertEquals("1001001", order.getIntent().getStringExtra("bid"));
	}

	/** New members per day; a day lists who joined. */
	@Test
	public void newMembersPerDayThenTheDaysMembers() {
		login();
		tab.findViewById(R.id.frag_member_layout).performClick();
		MemberListActivity days = host.until(MemberListActivity.class, 5000);
		ListView list = (ListView) days.findViewById(R.id.member_listview);
		rows(list, 4);
		// Today's row shows 3 new members, matching textview_today_member in the overview, and the
		// fourth row is twelve days back.
		assertEquals(TODAY + "3", row(list, 0));
		assertEquals(TODAY.minusDays(12) + "1", row(list, 3));

		list.performItemClick(null, 1, 0);
		MemberActivity members = host.until(MemberActivity.class, 5000);
		list = (ListView) members.findViewById(R.id.member_listview);
		rows(list, 3);
		// A member row reads the name, then the masked phone, then the join time.
		assertEquals("孙小姐158****3316" + TODAY + " 11:10:02", row(list, 0));
		assertTrue(row(list, 2).startsWith("陈小姐"));
	}

	/** Messages; reading one marks it read and the badge drops; delete from the list and from the detail. */
	@Test
	public void messagesReadAndDelete() {
		login();
		tab.findViewById(R.id.message).performClick();
		MessageActivity inbox = host.until(MessageActivity.class, 5000);
		ListView list = (ListView) inbox.findViewById(R.id.messae_listview);
		rows(list, 4);
		// Data row 2, at adapter position 3, starts unread, and clicking position 3 opens that
		// message.
		assertTrue(unread(list, 2));
		list.performItemClick(null, 3, 0);
		MessageDetailActivity detail = host.until(MessageDetailActivity.class, 5000);
		// The detail loads its message from the backend, so the title is waited for, not asserted
		// at once.
		host.until("the message", 5000, () -> "春季商户推广计划".equals(text(detail, R.id.messae_detail_title)));
		back(MessageActivity.class);
		// On the inbox again, the same list object is polled until the row's unread icon hides.
		host.until("read", 5000, () -> !unread(list, 2));
		back(MainActivity.class);
		// Back on the main tab, the badge drops from 2 to 1.
		host.until("badge 1", 5000, () -> "1".equals(text(tab, R.id.unread_num)));

		// A fresh inbox is opened so its list reflects the backend after the read.
		tab.findViewById(R.id.message).performClick();
		MessageActivity again = host.until(MessageActivity.class, 5000);
		ListView messages = (ListView) again.findViewById(R.id.messae_listview);
		rows(messages, 4);
		// Deletes data row 3 through the delete button of an adapter-made view; four rows become
		// three, with a toast.
		view(messages, 3).findViewById(R.id.message_delete_layout).performClick();
		rows(messages, 3);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Opens data row 0 and deletes it from the detail screen, which then returns to the inbox
		// below it.
		messages.performItemClick(null, 1, 0);
		MessageDetailActivity first = host.until(MessageDetailActivity.class, 5000);
		host.until("the message", 5000, () -> "退款申请提醒".equals(text(first, R.id.messae_detail_title)));
		first.findViewById(R.id.message_delete_layout).performClick();
		host.until(MessageActivity.class, 5000);
		// messages belongs to the inbox that was under the detail, and it now holds two rows.
		rows(messages, 2);
		back(MainActivity.class);
		// With no unread message left, the badge view is hidden rather than showing 0.
		host.until("no badge", 5000, () -> !tab.findViewById(R.id.unread_num).isShown());
	}

	/** Order history per day, by status and dates; a day lists its orders. */
	@Test
	public void orderHistoryByStatusAndDates() {
		login();
		// The total order count from the overview, compared with the history header and with the
		// sum of the day rows.
		String orders = text(tab, R.id.textview_all_ordercount);
		tab.findViewById(R.id.frag_order_history_layout).performClick();
		OrderHistoryListActivity history = host.until(OrderHistoryListActivity.class, 5000);
		ListView list = (ListView) history.findViewById(R.id.lv_rount);
		rows(list, 3);
		assertEquals(orders, text(history, R.id.income_num));
		int sum = 0;
		for (int i = 0; i < 3; i++) {
			// substring(10) skips the ten-character yyyy-MM-dd date and leaves the day's count,
			// e.g. a date followed by 4 gives 4.
			sum += Integer.parseInt(row(list, i).substring(10));
		}
		assertEquals(orders, String.valueOf(sum));

		// Row 0 before filtering, kept to detect the reload after a status is picked.
		String all = row(list, 0);
		history.findViewById(R.id.title).performClick();
		// The title opens the status popup, and pp_layout_profood switches the list; the reload is
		// detected by a changed first row.
		popup().getContentView().findViewById(R.id.pp_layout_profood).performClick();
		host.until("reloaded for 优惠", 5000, () -> list.getAdapter().getCount() > 2 && !all.equals(row(list, 0)));
		history.findViewById(R.id.title).performClick();
		popup().getContentView().findViewById(R.id.pp_layout_vilidation).performClick();
		// For verified orders, today's row reads 4.
		host.until("verified orders", 5000, () -> (TODAY + "4").equals(row(list, 0)));
		dates(history, TODAY.minusDays(1), TODAY.minusDays(1));
		// Only yesterday: three adapter items, so one data row, showing 2 orders.
		host.until("one day", 5000, () -> list.getAdapter().getCount() == 3 && (TODAY.minusDays(1) + "2").equals(row(list, 0)));

		list.performItemClick(null, 1, 0);
		OrderHistoryActivity day = host.until(OrderHistoryActivity.class, 5000);
		// The day screen's title repeats the status chosen on the list.
		assertEquals("已验证", text(day, R.id.title));
		ListView dayOrders = (ListView) day.findViewById(R.id.income_listview);
		rows(dayOrders, 2);
		// The day's first order row carries the customer's name and the order number the backend
		// ships.
		assertTrue(row(dayOrders, 0).contains("陈小姐") && row(dayOrders, 0).contains("81352976"));
	}

	/** A range with the end before the start is refused; a range without members shows the empty picture. */
	@Test
	public void badRangeRefusedAndEmptyRangeShowsNoData() {
		login();
		tab.findViewById(R.id.frag_member_layout).performClick();
		MemberListActivity days = host.until(MemberListActivity.class, 5000);
		ListView list = (ListView) days.findViewById(R.id.member_listview);
		rows(list, 4);
		// Start today with end yesterday is refused with a toast, and the popup stays open, so it
		// is dismissed here.
		dates(days, TODAY, TODAY.minusDays(1));
		assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
		assertTrue(popup().isShowing());
		popup().dismiss();
		// The list keeps its four rows because no reload took place.
		rows(list, 4);

		// Forty to thirty days back holds no members, so the list empties and the no-data picture
		// shows.
		dates(days, TODAY.minusDays(40), TODAY.minusDays(30));
		rows(list, 0);
		assertTrue(days.findViewById(R.id.img_data_null).isShown());
	}

	/**
	 * Closes screens from the top down, giving Host 20 ms each to destroy one and resume the one
	 * below, until none is left.
	 */
	@After
	public void finishAll() {
		while (host != null && host.top() != null) {
			host.top().finish();
			host.run(20);
		}
	}

	/** Logs in as shop001 and waits for the income tab's figures. */
	private void login() {
		host = Host.launch(LoginActivity.class);
		Activity login = host.top();
		((EditText) login.findViewById(R.id.edittext_username)).setText("shop001");
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		// The figures load after the main screen appears, so this waits up to 10 s for a ￥ amount
		// and the unread badge.
		tab = host.until(MainActivity.class, 10000).getWindow().getDecorView();
		host.until("the overview", 10000, () -> tab.findViewById(R.id.tv_allavail) != null
				&& text(tab, R.id.tv_allavail).startsWith("￥") && tab.findViewById(R.id.unread_num).isShown());
	}

	/**
	 * Finishing the top activity makes Host destroy it and resume the screen below, and that
	 * screen is waited for by its type.
	 */
	private void back(Class<? extends Activity> to) {
		host.top().finish();
		host.until(to, 5000);
	}

	/** Opens the date popup from the title's right text, picks both dates and asks. */
	private void dates(Activity screen, LocalDate start, LocalDate end) {
		screen.findViewById(R.id.right_textview).performClick();
		View content = popup().getContentView();
		pick(content.findViewById(R.id.tv_time11), start);
		pick(content.findViewById(R.id.tv_time22), end);
		content.findViewById(R.id.btn_time).performClick();
		// Lets the range request start before the caller polls the list.
		host.run(50);
	}

	private void pick(View field, LocalDate date) {
		field.performClick();
		// Each date field opens a DatePickerDialog, and the latest dialog shown is that one.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog counts months from 0, so March (3) is passed as 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
	}

	private static PopupWindow popup() {
		// The latest popup shown anywhere in the app, so callers open the popup they mean just
		// before this.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits until the list holds `count` rows (besides its header and footer). */
	private void rows(ListView list, int count) {
		// e.g. a count of 5 waits for 7 adapter items.
		host.until(count + " rows", 5000, () -> list.getAdapter().getCount() - 2 == count);
	}

	/** The row view the list's adapter makes for data row `index`. */
	private static View view(ListView list, int index) {
		// Builds a new view without recycling, so it shows the adapter's current data even for
		// rows that are off screen.
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** The texts of data row `index`, as the list shows them. */
	private static String row(ListView list, int index) {
		StringBuilder b = new StringBuilder();
		collect(view(list, index), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Visible texts are joined in child order with no separator, and hidden labels are
		// skipped, so rows compare as the screen shows them.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			b.append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static boolean unread(ListView list, int index) {
		// A row counts as unread while its message icon is visible in a freshly made row view.
		return view(list, index).findViewById(R.id.message_icon).getVisibility() == View.VISIBLE;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole response as UTF-8, and any I/O error propagates and fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
