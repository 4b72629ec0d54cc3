package com.norvarex.merchants.jingying;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.merchants.start.StartActivity;
import com.norvarex.util.helper.MySharepreferences;

import org.robolectric.RuntimeEnvironment;

/** Steps the manage-tab tests share: the launcher, the login screen, the manage grid, list rows. */
final class Manage {
	private Manage() {
	}

	/** From the launcher, logs in as shop001 and taps the manage-grid entry named `entry`. */
	static Host open(String entry) {
		Context context = RuntimeEnvironment.getApplication();
		MySharepreferences.putBoolean(context, "first_start_app_filename", "first_start_app_key", false);
		Host host = Host.launch(StartActivity.class);
		LoginActivity login = host.until(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.edittext_username)).setText("shop001");
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		MainActivity main = host.until(MainActivity.class, 10000);
		((RadioGroup) main.findViewById(R.id.radiogroup_menu)).check(R.id.radiobutton_jingying);
		tap(host, main, entry);
		return host;
	}

	/** Taps the manage-grid entry named `entry` of the main screen. */
	static void tap(Host host, MainActivity main, String entry) {
		host.until("manage grid", 5000, () -> main.findViewById(R.id.gv_jy_content) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_jy_content);
		// cells below the screen's end are not made, so the cell is taken from the grid's adapter
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (entry.equals(((TextView) cell.findViewById(R.id.txt_man_name)).getText().toString())) {
				cell.findViewById(R.id.rlay_man_item).performClick();
				host.run(100);
				return;
			}
		}
		throw new AssertionError("no manage entry " + entry);
	}

	/** The text of view `id` in every data row of the list (header and footer rows left out). */
	static java.util.List<String> column(ListView list, int id) {
		layout(list);
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** Lays the list out tall enough for all its rows. */
	static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	/** Taps data row `index` (0 = first row under the header). */
	static void tapRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
