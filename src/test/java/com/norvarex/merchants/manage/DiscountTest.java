/*
 * Checks the discount screen's three plans as loaded and edits the weekly plan: its rate, days,
 * hours and switch. It also edits the special plan's rate, date range and switch, then opens the
 * screen again to see the saved values. The rate is checked at both ends: it stops at 90 ％ above
 * and 1 ％ below, whether set by sliding or with the plus and minus buttons. pickTime, pickDate and
 * save each answer the latest dialog.
 */
package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.jingying.discount.ConventionalActivity;
import com.norvarex.merchants.jingying.discount.DiscountModifyActivity;
import com.norvarex.merchants.jingying.discount.HolidayDateActivity;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.chats.PieChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xclcharts.renderer.plot.LabelBrokenLineRender;

/** The three discount plans; editing the weekly and the special one; the 1–90 % bounds; the split chart. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

	@Test
	public void plansShowAndEditsAreSaved() {
		Host host = Manage.login("shop001");
		DiscountModifyActivity list = Manage.open(host, "折扣设置", DiscountModifyActivity.class);
		// Waits on the conventional rate, because the plans arrive from the backend after the
		// screen opens.
		host.until("plans", 10000, () -> "85％".equals(Manage.text(list, R.id.text_Discount_Conventional_Latest)));
		Manage.assertText("90％", list, R.id.text_Discount_Conventional_Current);
		Manage.assertText("85.00％", list, R.id.text_Conventional_Business);
		Manage.assertText("2.25％", list, R.id.text_Conventional_Platform);
		Manage.assertText("10:00 - 14:00", list, R.id.text_Discount_Holiday_Date_time);
		Manage.assertText("周六、周日", list, R.id.text_week_date);
		Manage.assertText("80％", list, R.id.text_Discount_Holiday_Current);
		Manage.assertText("2016.10.01 - 2016.10.07", list, R.id.text_Discount_Custom_Date_time);

		// the weekly plan: rate, days, hours, switched off
		list.findViewById(R.id.img_Discount_Holiday_Go).performClick();
		ConventionalActivity edit = host.until(ConventionalActivity.class, 10000);
		Manage.assertText("周六、周日", edit, R.id.text_Holiday_Date);
		Manage.assertText("10 : 00", edit, R.id.txt_start_date);
		SeekBar bar = (SeekBar) edit.findViewById(R.id.seekBar_Discount);
		// 95 is above the top, so the shown rate stops at 90 ％, and the plus button then leaves it
		// there.
		slide(bar, 95);
		Manage.assertText("90％", edit, R.id.text_Discount_Latest);
		edit.findViewById(R.id.text_Discount_Latest_Add).performClick();
		Manage.assertText("90％", edit, R.id.text_Discount_Latest);
		slide(bar, 0);
		// From 0, the minus button still shows 1 ％, the lowest rate.
		edit.findViewById(R.id.text_Discount_Latest_Reduction).performClick();
		Manage.assertText("1％", edit, R.id.text_Discount_Latest);
		slide(bar, 75);
		// A slide to 75 shows 70 ％, which is the value later saved for the weekly plan.
		Manage.assertText("70％", edit, R.id.text_Discount_Latest);
		PieChartView chart = (PieChartView) edit.findViewById(R.id.chart_view);
		// The counter is static, so it is zeroed before drawing and the check sees only this draw;
		// the chart is laid out first so that it has a size to draw in.
		LabelBrokenLineRender.count = 0;
		chart.layout(0, 0, 480, 300);
		chart.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
		assertEquals(2, LabelBrokenLineRender.count);

		edit.findViewById(R.id.text_Holiday_Date_Go).performClick();
		HolidayDateActivity days = host.until(HolidayDateActivity.class, 10000);
		// Sunday's box starts ticked, matching 周六、周日; the next two lines add Monday and drop
		// Sunday, which gives 周一、周六.
		assertTrue(((CheckBox) days.findViewById(R.id.CheckBox_Holiday_Date_Day_Go)).isChecked());
		((CheckBox) days.findViewById(R.id.CheckBox_Holiday_Date_One_Go)).setChecked(true);
		((CheckBox) days.findViewById(R.id.CheckBox_Holiday_Date_Day_Go)).setChecked(false);
		days.findViewById(R.id.right_textview).performClick();
		host.until(ConventionalActivity.class, 10000);
		Manage.assertText("周一、周六", edit, R.id.text_Holiday_Date);
		edit.findViewById(R.id.txt_start_date).performClick();
		pickTime(host, 9);
		edit.findViewById(R.id.txt_stop_date).performClick();
		pickTime(host, 21);
		Manage.assertText("09 : 00", edit, R.id.txt_start_date);
		Manage.assertText("21 : 00", edit, R.id.txt_stop_date);
		// One click leaves the weekly plan switched off when it is opened later, so the click
		// turns it off.
		edit.findViewById(R.id.bt_discount_switch).performClick();
		save(host, edit);
		Manage.assertText("70％", list, R.id.text_Discount_Holiday_Latest);
		// The list shows the new rate at once, as 70 ％ and as the business share of 70.00 ％.
		Manage.assertText("70.00％", list, R.id.text_Holiday_Business);

		// the special plan: date range, switched on
		list.findViewById(R.id.img_Discount_Custom_Go).performClick();
		ConventionalActivity special = host.until(ConventionalActivity.class, 10000);
		// The special plan starts switched off, and the click further down turns it on.
		assertFalse(((MyToggleButton) special.findViewById(R.id.bt_discount_switch)).isChecked());
		slide((SeekBar) special.findViewById(R.id.seekBar_Discount), 60);
		special.findViewById(R.id.text_Custom_Date_Two).performClick();
		pickDate(host, 2016, 12, 31);
		special.findViewById(R.id.text_Custom_Date).performClick();
		pickDate(host, 2016, 12, 24);
		// The edit screen shows the date with dashes, while the list shows dates with dots.
		Manage.assertText("2016-12-24", special, R.id.text_Custom_Date);
		special.findViewById(R.id.bt_discount_switch).performClick();
		save(host, special);
		Manage.assertText("60％", list, R.id.text_Discount_Custom_Latest);

		// the stored plans, as a new visit shows them
		list.finish();
		host.until(com.norvarex.merchants.base.MainActivity.class, 10000);
		DiscountModifyActivity again = Manage.open(host, "折扣设置", DiscountModifyActivity.class);
		// After a fresh open the saved values come back from the backend, so the wait is on the
		// weekly rate again.
		host.until("saved plans", 10000, () -> "70％".equals(Manage.text(again, R.id.text_Discount_Holiday_Latest)));
		Manage.assertText("60％", again, R.id.text_Discount_Custom_Latest);
		again.findViewById(R.id.img_Discount_Holiday_Go).performClick();
		ConventionalActivity weekly = host.until(ConventionalActivity.class, 10000);
		Manage.assertText("周一、周六", weekly, R.id.text_Holiday_Date);
		Manage.assertText("09 : 00", weekly, R.id.txt_start_date);
		Manage.assertText("21 : 00", weekly, R.id.txt_stop_date);
		assertFalse(((MyToggleButton) weekly.findViewById(R.id.bt_discount_switch)).isChecked());
		weekly.finish();
		host.until(DiscountModifyActivity.class, 10000);
		again.findViewById(R.id.img_Discount_Custom_Go).performClick();
		ConventionalActivity dates = host.until(ConventionalActivity.class, 10000);
		Manage.assertText("2016-12-24", dates, R.id.text_Custom_Date);
		Manage.assertText("2016-12-31", dates, R.id.text_Custom_Date_Two);
		assertTrue(((MyToggleButton) dates.findViewById(R.id.bt_discount_switch)).isChecked());
	}

	@Test
	public void aRateIsShownAsSavedWithoutLosingAPercent() {
		Host host = Manage.login("shop001");
		DiscountModifyActivity list = Manage.open(host, "折扣设置", DiscountModifyActivity.class);
		host.until("plans", 10000, () -> "85％".equals(Manage.text(list, R.id.text_Discount_Conventional_Latest)));
		list.findViewById(R.id.img_Discount_Custom_Go).performClick();
		ConventionalActivity special = host.until(ConventionalActivity.class, 10000);
		slide((SeekBar) special.findViewById(R.id.seekBar_Discount), 60);
		// Each minus click lowers the rate by one point: 60 − 3 = 57.
		for (int i = 0; i < 3; i++) {
			special.findViewById(R.id.text_Discount_Latest_Reduction).performClick();
		}
		Manage.assertText("57％", special, R.id.text_Discount_Latest);
		save(host, special);
		Manage.assertText("57％", list, R.id.text_Discount_Custom_Latest);
		list.findViewById(R.id.img_Discount_Custom_Go).performClick();
		// The saved 57 ％ reads back unchanged when the plan is opened again.
		Manage.assertText("57％", host.until(ConventionalActivity.class, 10000), R.id.text_Discount_Latest);
	}

	/** Drags the bar to the value and lets go (the screen snaps it). */
	private static void slide(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone does not end a drag, so the listener's stop call is made by hand to
		// have the screen take the value and snap it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static void pickTime(Host host, int hour) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, 0);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	private static void pickDate(Host host, int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so December, 12, is passed as 11.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	/** Saves from the title, accepts the notice and runs until the list is back in front. */
	private static void save(Host host, ConventionalActivity edit) {
		edit.findViewById(R.id.right_textview).performClick();
		// The notice appears only after the save is answered, so the wait requires a showing
		// dialog that has the notice's commit button, not an earlier dialog.
		host.until("saved notice", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_commit_btn) != null);
		// Accepting the notice brings back the plan list.
		Manage.confirm(host);
		host.until(DiscountModifyActivity.class, 10000);
	}
}
