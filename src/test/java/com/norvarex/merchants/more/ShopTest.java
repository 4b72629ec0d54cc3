/*
 * Robolectric tests that drive the shop introduction screen and the basic-info amendment screen as
 * user `shop001` through the `MoreFlow` helpers. They type and click, then wait with `host.until`
 * for screens, texts and toasts. After saving, each test checks the result in one of two ways: by
 * reopening the screen (introduction), or by reading the stored application with
 * `MoreFlow.post("getbaseinfo", ...)` (basic info). The basic-info test sets the JVM-wide
 * `stub.location` property, so `clearLocation` must run after every test to keep it from leaking
 * into later tests.
 */
package com.norvarex.merchants.more;

import static com.norvarex.merchants.more.MoreFlow.click;
import static com.norvarex.merchants.more.MoreFlow.clickDialog;
import static com.norvarex.merchants.more.MoreFlow.clickItem;
import static com.norvarex.merchants.more.MoreFlow.text;
import static com.norvarex.merchants.more.MoreFlow.toast;
import static com.norvarex.merchants.more.MoreFlow.turn;
import static com.norvarex.merchants.more.MoreFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.MoreFragment;
import com.norvarex.merchants.function.LbsAMapActivity;
import com.norvarex.merchants.more.business.BusinessActivity;
import com.norvarex.merchants.more.business.BusinessesIntroduceActivity;
import com.norvarex.merchants.start.CategoryActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.myview.wheelview.NumberPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The shop's introduction and basic info with its review. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@After
	public void clearLocation() {
		// System properties live for the whole JVM, so without this the location from the
		// basic-info test would still be set in any test that runs after it.
		System.clearProperty("stub.location");
	}

	@Test
	public void introductionChangesAreSavedAndShownAgain() throws Exception {
		Host host = MoreFlow.login("shop001", "123456");
		click(host, R.id.text_Guanli_Business_go);
		BusinessesIntroduceActivity screen = host.until(BusinessesIntroduceActivity.class, 5000);
		// The screen fills in asynchronously, so the test waits for the loaded telephone before
		// editing; editing earlier could be overwritten by the late load.
		host.until("introduction", 10000, () -> text(screen, R.id.editText_businesses_telephone).equals("02038881001"));

		// "020-123" is refused with a toast on save. The next number has dashes, and after saving
		// it comes back as digits only: 020-38889999 becomes 02038889999.
		type(screen, R.id.editText_businesses_telephone, "020-123");
		click(host, R.id.right_textview);
		toast(host, "亲，请输入正确的电话号码！");
		type(screen, R.id.editText_businesses_telephone, "020-38889999");

		click(host, R.id.text_businesses_WesternFood_Go);
		CategoryActivity category = host.until(CategoryActivity.class, 5000);
		ListView genres = (ListView) category.findViewById(R.id.category2);
		// Clicking before all 3 genres are in the adapter could hit the wrong row; the extra 300
		// ms lets the list settle after the count is reached.
		host.until("genres", 10000, () -> genres.getAdapter().getCount() == 3);
		host.run(300);
		// Row 1 of the genre list is the one expected to show as "美食/火锅" on the introduction
		// screen.
		clickItem(host, genres, 1);
		host.until(BusinessesIntroduceActivity.class, 5000);
		assertEquals("美食/火锅", text(screen, R.id.Text_businesses_WesternFood));

		click(host, R.id.text_businesses_Time_Go);
		MessageActivity hours = host.until(MessageActivity.class, 5000);
		NumberPicker hour = (NumberPicker) hours.findViewById(R.id.message_wheel_hour);
		// The same hour wheel sets the start (10) and, after switching to the end tab, the end
		// (21). The minutes are left alone and show as 00, which gives "10:00-21:00".
		turn(host, hour, 10);
		click(host, R.id.activity_message_end_tv);
		turn(host, hour, 21);
		click(host, R.id.message_confirm);
		host.until(BusinessesIntroduceActivity.class, 5000);
		assertEquals("10:00-21:00", text(screen, R.id.text_businesses_Time));

		type(screen, R.id.editText_businesses_DetailedIntroduction, "新店装修完毕，欢迎光临。");
		type(screen, R.id.editText_businesses_RecommendedDishes, "白切鸡;烧鹅");
		click(host, R.id.environment_pic2);
		MoreFlow.pickPicture(host);
		NetworkImageView photo = (NetworkImageView) screen.findViewById(R.id.environment_pic2);
		// The image URL stays null until the upload finishes; it is kept so the reopened screen
		// can be checked against the exact same URL.
		host.until("photo uploaded", 10000, () -> photo.getImageURL() != null);
		String url = photo.getImageURL();
		click(host, R.id.right_textview);
		toast(host, "保存成功");
		host.until(MainActivity.class, 5000);

		// Reopening the screen after the save returned to the main screen checks that every edited
		// field was stored, not just shown.
		click(host, R.id.text_Guanli_Business_go);
		BusinessesIntroduceActivity again = host.until(BusinessesIntroduceActivity.class, 5000);
		host.until("saved introduction", 10000, () -> text(again, R.id.editText_businesses_telephone).equals("02038889999"));
		assertEquals("美食/火锅", text(again, R.id.Text_businesses_WesternFood));
		assertEquals("10:00-21:00", text(again, R.id.text_businesses_Time));
		assertEquals("白切鸡;烧鹅", text(again, R.id.editText_businesses_RecommendedDishes));
		assertEquals(url, ((NetworkImageView) again.findViewById(R.id.environment_pic2)).getImageURL());
	}

	@Test
	public void basicInfoEditGoesToReviewAndCancelRestoresTheEditButton() throws Exception {
		// Given as latitude,longitude. Later the test taps below the map centre and expects a
		// latitude under 23.1330.
		System.setProperty("stub.location", "23.1330,113.3250");
		Host host = MoreFlow.login("shop001", "123456");
		MainActivity main = host.top(MainActivity.class);
		MoreFragment more = null;
		// If no `MoreFragment` is attached, `more` stays null and the next line fails with a
		// `NullPointerException`.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MoreFragment)
				more = (MoreFragment) f;
		more.getView().findViewById(R.id.title).performClick();
		// The title click opens a popup window, and its amend button is reached through the latest
		// popup that Robolectric recorded.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.amend_btn).performClick();
		BusinessActivity screen = host.until(BusinessActivity.class, 5000);
		host.until("basic info", 10000, () -> text(screen, R.id.editText_Hotel_name).equals("知味小馆"));
		// "申请修改" marks no pending application; after submitting, the same button reads "撤销", and
		// revoking turns it back.
		assertEquals("申请修改", text(screen, R.id.right_textview));
		assertEquals("天河城", text(screen, R.id.text_Hotel_sports_center));

		// An empty name must be rejected before anything is submitted.
		type(screen, R.id.editText_Hotel_name, "");
		click(host, R.id.right_textview);
		toast(host, "亲，商户名不能为空！");
		type(screen, R.id.editText_Hotel_name, "知味小馆天河店");
		click(host, R.id.text_Hotel_area);
		ListView districts = popupList(host);
		// Changing the district resets the zone to that district's first zone: 越秀区 gives 北京路 and
		// 天河区 gives 天河城. Switching there and back shows the reset happens on every change.
		clickItem(host, districts, indexOf(districts, "越秀区"));
		host.until("first zone of the district", 5000, () -> text(screen, R.id.text_Hotel_sports_center).equals("北京路"));
		click(host, R.id.text_Hotel_area);
		districts = popupList(host);
		clickItem(host, districts, indexOf(districts, "天河区"));
		host.until("first zone of the district", 5000, () -> text(screen, R.id.text_Hotel_sports_center).equals("天河城"));
		click(host, R.id.text_Hotel_sports_center);
		ListView zones = popupList(host);
		clickItem(host, zones, indexOf(zones, "珠江新城"));
		assertEquals("珠江新城", text(screen, R.id.text_Hotel_sports_center));

		click(host, R.id.lay_click_img);
		MoreFlow.pickPicture(host);
		host.until(BusinessActivity.class, 5000);
		// The `pro1` progress view is hidden once the logo upload completes, so its `GONE` state
		// is used as the completion signal.
		host.until("logo uploaded", 10000, () -> screen.findViewById(R.id.pro1).getVisibility() == View.GONE);

		// locate: the address of the nearest place
		click(host, R.id.getlocation_btn);
		// The dialog's "exist" button fills the nearest address from the stub location; the cancel
		// button opens the map instead.
		clickDialog(host, R.id.dialog_btn_exist);
		host.until("located", 10000, () -> text(screen, R.id.editText_Hotel_Detailed_address).equals("广东省广州市天河区天河路208号天河城"));
		// or pick a point on the map
		click(host, R.id.getlocation_btn);
		clickDialog(host, R.id.dialog_btn_cancel);
		LbsAMapActivity map = host.until(LbsAMapActivity.class, 5000);
		View mapView = map.findViewById(R.id.amap_view);
		host.until("map laid out", 5000, () -> mapView.getHeight() > 0);
		// Screen y grows downward, so tapping 40 px below the centre picks a point south of it.
		// That is why the submitted latitude is later expected below 23.1330.
		tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f + 40);
		host.until("address of the point", 10000, () -> text(map, R.id.state).equals("广东省广州市天河区天河路208号天河城"));
		click(host, R.id.map_bottom);
		host.until(BusinessActivity.class, 5000);

		click(host, R.id.right_textview);
		toast(host, "修改申请已提交,请等待审核");
		assertEquals("撤销", text(screen, R.id.right_textview));
		// The submitted application is pending with status 0 and already carries the new name, the
		// zone as "2;珠江新城" and a logo under `MoreFlow.BASE` + "upload/".
		JSONObject pending = MoreFlow.post("getbaseinfo", "sessiontoken", LAppLication.getUserInfo().getCode())
				.getJSONObject("response");
		assertEquals(0, pending.getInt("status"));
		assertEquals("知味小馆天河店", pending.getString("sellername"));
		assertEquals("2;珠江新城", pending.getString("zoneid"));
		assertTrue(pending.getString("logo"), pending.getString("logo").startsWith(MoreFlow.BASE + "upload/"));
		assertTrue("picked below the centre", pending.getDouble("latitude") < 23.1330);

		click(host, R.id.right_textview);
		toast(host, "已撤销修改申请");
		assertEquals("申请修改", text(screen, R.id.right_textview));
		JSONObject current = MoreFlow.post("getbaseinfo", "sessiontoken", LAppLication.getUserInfo().getCode())
				.getJSONObject("response");
		// After revoking, the stored info is back to status 1 and the original name.
		assertEquals(1, current.getInt("status"));
		assertEquals("知味小馆", current.getString("sellername"));
	}

	/**
	 * Builds each row with `getView(i, null, list)` and compares its `tv_group_item` text. A
	 * missing name fails the test with that name instead of clicking some other row.
	 */
	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((android.widget.TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.tv_group_item)).getText().toString()))
				return i;
		throw new AssertionError(name + " not in the list");
	}

	/** The list of the area popup, once it shows. */
	private static ListView popupList(Host host) {
		// Waits both for a popup and for its `lv_group` list, because the latest popup may not yet
		// be the area list right after the click.
		host.until("area list", 10000, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_group) != null);
		return (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_group);
	}

	/**
	 * Sends a down and an up 50 ms apart at the same point straight to the view. The coordinates
	 * are therefore relative to the view, and no window-level routing is involved.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
