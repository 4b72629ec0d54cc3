/*
 * Walks the performance screen through month changes and a staff filter, comparing the detail rows
 * with expected backend figures. rows flattens each list row into "name members orders", so a
 * whole table is checked with one list equality inside Host.until.
 */
package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.jingying.PerformanceActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Members and orders per staff member for a month, by month and by staff member. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

	@Test
	public void performanceByMonthAndStaff() {
		Host host = Manage.login("shop001");
		PerformanceActivity per = Manage.open(host, "绩效管理", PerformanceActivity.class);
		// The current month is expected to have no figures for either staff member.
		host.until("this month", 10000, () -> rows(per).equals(Arrays.asList("王建国 0 0", "李小梅 0 0")));
		String month = Manage.text(per, R.id.txt_per_month);
		// Moving forward from the current month is expected to leave the month unchanged.
		per.findViewById(R.id.txt_per_under).performClick();
		host.run(200);
		Manage.assertText(month, per, R.id.txt_per_month);

		per.findViewById(R.id.lay_per_date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based: 9 selects October, shown as "10月".
		dialog.updateDate(2016, 9, 1);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.until("October 2016", 10000, () -> rows(per).equals(Arrays.asList("王建国 2 3", "李小梅 3 4")));
		Manage.assertText("2016年", per, R.id.txt_per_years);
		Manage.assertText("10月", per, R.id.txt_per_month);
		// Cumulative is the sum of the members column: 2 + 3 = 5.
		Manage.assertText("5", per, R.id.txt_per_cumulative);

		// Steps back one month; the label is zero-padded, and 0 + 1 gives the cumulative 1.
		per.findViewById(R.id.txt_per_on).performClick();
		host.until("September 2016", 10000, () -> rows(per).equals(Arrays.asList("王建国 0 0", "李小梅 1 1")));
		Manage.assertText("09月", per, R.id.txt_per_month);
		Manage.assertText("1", per, R.id.txt_per_cumulative);
		per.findViewById(R.id.txt_per_under).performClick();
		// Stepping forward again restores October, seen by its cumulative 5.
		host.until("October again", 10000, () -> "5".equals(Manage.text(per, R.id.txt_per_cumulative)));

		per.findViewById(R.id.txt_per_staff).performClick();
		ListView options = (ListView) per.findViewById(R.id.lv_per_options);
		// Three choices are expected; position 2, the third, selects 李小梅 as the next asserts
		// check.
		host.until("staff choices", 10000, () -> options.getAdapter() != null && options.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, per.findViewById(R.id.lay_per_staff).getVisibility());
		options.performItemClick(null, 2, 2);
		host.until("one staff member", 10000, () -> rows(per).equals(Arrays.asList("李小梅 3 4")));
		Manage.assertText("李小梅", per, R.id.txt_per_staff);
		// With one staff member shown, cumulative is that row's members figure alone.
		Manage.assertText("3", per, R.id.txt_per_cumulative);
		assertEquals(View.GONE, per.findViewById(R.id.lay_per_staff).getVisibility());
	}

	/** "name members orders" of each row. */
	private static List<String> rows(PerformanceActivity per) {
		// The detail list carries header or footer views, so its adapter is a
		// HeaderViewListAdapter; unwrapping it counts only the data rows.
		ListView view = (ListView) per.findViewById(R.id.lv_per_details);
		ListAdapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, view);
			rows.add(text(row, R.id.txt_staff_name) + " " + text(row, R.id.txt_staff_ord) + " " + text(row, R.id.txt_staff_tod));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
