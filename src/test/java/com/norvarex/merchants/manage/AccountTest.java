/*
 * Runs the sub-account screen against the backend. It adds a staff member and sees a mismatched
 * password refused on the form and a repeated login refused by the backend. It then edits the
 * position and deletes by ticking. Rows are read from the wrapped adapter as fresh views, so the
 * checks do not depend on the list's layout. reopen() closes the screen and opens it again, which
 * shows what was stored rather than what the screen held.
 */
package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.jingying.account.AccountManagementActivity;
import com.norvarex.merchants.jingying.account.AddAccountActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sub-accounts; adding (passwords must match, the login must be new), editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void addEditAndDeleteASubAccount() {
		Host host = Manage.login("shop001");
		AccountManagementActivity list = Manage.open(host, "子账号管理", AccountManagementActivity.class);
		// One staff member exists at the start, and rows joins each name and position with a
		// space.
		host.until("staff", 10000, () -> rows(list).equals(Arrays.asList("李小梅 收银员")));

		list.findViewById(R.id.layout_Account_Add).performClick();
		AddAccountActivity add = host.until(AddAccountActivity.class, 10000);
		Manage.type(add, R.id.editText_AddAccount_Name, "张三");
		Manage.type(add, R.id.editText_AddAccount_Position, "服务员");
		Manage.type(add, R.id.editText_AddAccount_Log_Account, "13800001003");
		Manage.type(add, R.id.editText_AddAccount_Password, "654321");
		Manage.type(add, R.id.editText_AddAccount_Confirm_Password, "654320");
		Manage.type(add, R.id.etxt_add_num, "0003");
		add.findViewById(R.id.text_AddAccount_Confirm).performClick();
		// The mismatch of 654321 against 654320 is caught on the form; the same form is then
		// corrected and sent.
		assertTrue(ShadowToast.showedToast("亲，密码与确认密码不相同！"));
		Manage.type(add, R.id.editText_AddAccount_Confirm_Password, "654321");
		add.findViewById(R.id.text_AddAccount_Confirm).performClick();
		host.until(AccountManagementActivity.class, 10000);
		assertTrue(ShadowToast.showedToast("添加成功！"));
		assertEquals(Arrays.asList("李小梅 收银员", "张三 服务员"), rows(list));
		// The work number typed as 0003 is shown with the "工号:" prefix.
		assertEquals("工号:0003", ((TextView) row(list, 1).findViewById(R.id.txt_acc_num)).getText().toString());

		// the same login again is refused by the backend
		list.findViewById(R.id.layout_Account_Add).performClick();
		AddAccountActivity twice = host.until(AddAccountActivity.class, 10000);
		Manage.type(twice, R.id.editText_AddAccount_Name, "张三");
		Manage.type(twice, R.id.editText_AddAccount_Position, "服务员");
		Manage.type(twice, R.id.editText_AddAccount_Log_Account, "13800001003");
		Manage.type(twice, R.id.editText_AddAccount_Password, "654321");
		Manage.type(twice, R.id.editText_AddAccount_Confirm_Password, "654321");
		twice.findViewById(R.id.text_AddAccount_Confirm).performClick();
		Manage.toast(host, "该账号已存在");
		// The refused form stays open, so it is finished here to get back to the list.
		twice.finish();
		host.until(AccountManagementActivity.class, 10000);

		row(list, 1).findViewById(R.id.text_Account_Editor).performClick();
		AddAccountActivity edit = host.until(AddAccountActivity.class, 10000);
		// The edit form is filled from the chosen row, including its login.
		Manage.assertText("13800001003", edit, R.id.editText_AddAccount_Log_Account);
		Manage.type(edit, R.id.editText_AddAccount_Position, "领班");
		edit.findViewById(R.id.text_AddAccount_Confirm).performClick();
		host.until(AccountManagementActivity.class, 10000);
		assertTrue(ShadowToast.showedToast("修改成功！"));
		assertEquals(Arrays.asList("李小梅 收银员", "张三 领班"), rows(list));

		AccountManagementActivity again = reopen(host, list);
		host.until("stored staff", 10000, () -> rows(again).equals(Arrays.asList("李小梅 收银员", "张三 领班")));
		// Ticking one row turns the delete button's label into a count of 1.
		row(again, 1).findViewById(R.id.checkBox_Account_Choose).performClick();
		host.run(100);
		Manage.assertText("删除（1）", again, R.id.text_Account_Delete);
		again.findViewById(R.id.text_Account_Delete).performClick();
		// Deleting asks for a confirmation first.
		Manage.confirm(host);
		host.until("deleted", 10000, () -> rows(again).equals(Arrays.asList("李小梅 收银员")));
		AccountManagementActivity last = reopen(host, again);
		host.until("stored after delete", 10000, () -> rows(last).equals(Arrays.asList("李小梅 收银员")));
	}

	private static AccountManagementActivity reopen(Host host, AccountManagementActivity list) {
		list.finish();
		host.until(MainActivity.class, 10000);
		return Manage.open(host, "子账号管理", AccountManagementActivity.class);
	}

	private static ListAdapter adapter(AccountManagementActivity list) {
		ListView view = (ListView) list.findViewById(R.id.vilidation_listview);
		// The ListView's adapter is a HeaderViewListAdapter here, so the wrapped adapter indexes
		// data rows from 0 with no header rows.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	private static View row(AccountManagementActivity list, int i) {
		// Builds a fresh row view from the adapter with no view to reuse, so no layout pass is
		// needed.
		return adapter(list).getView(i, null, (ListView) list.findViewById(R.id.vilidation_listview));
	}

	/** "name position" of each row. */
	private static List<String> rows(AccountManagementActivity list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = row(list, i);
			rows.add(((TextView) row.findViewById(R.id.text_Account_Name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.text_Account_Position)).getText());
		}
		return rows;
	}
}
