/*
 * Opens the gift entry and checks that its web page is loaded with the session token and reports
 * two packages sold with their total. It then follows the title's right button to the package
 * orders and checks their total, ids, amounts and first-order mark.
 */
package com.norvarex.merchants.jingying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.util.app.LAppLication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gift item opens the gift page; its "orders" button lists the package orders with their total. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Test
	public void giftPageAndItsOrders() throws Exception {
		Host host = Manage.open("礼包奖励");
		WapActivity page = host.until(WapActivity.class, 5000);
		assertEquals("礼包奖励", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// Robolectric's WebView only records the URL it is asked to load, so the page is fetched
		// below with java.net.URL to check its text.
		String url = shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl();
		assertEquals("http://api.merchant.example/sellerService/giftbag?sessiontoken=" + LAppLication.getUserInfo().getCode(), url);
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("知味小馆已售礼包 2 份，合计 ￥80.50"));
		}

		page.findViewById(R.id.right_textview).performClick();
		com.norvarex.merchants.jingying.PackageDetailActivity orders =
				host.until(com.norvarex.merchants.jingying.PackageDetailActivity.class, 5000);
		ListView list = (ListView) orders.findViewById(R.id.lv_pac_details);
		// The adapter may be set only after the orders load, so a null adapter is waited out; the
		// four adapter rows hold the two orders.
		host.until("orders", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("80.50", ((TextView) orders.findViewById(R.id.txt_pac_num)).getText().toString());
		assertEquals(Arrays.asList("160903002", "160901001"), Manage.column(list, R.id.txt_item_pac_id));
		assertEquals(Arrays.asList("50.5", "30.0"), Manage.column(list, R.id.txt_item_pac_money));
		// Manage.column above has laid the list out, so its children exist here; child 2 shows the
		// first-order mark and child 1 does not.
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_item_pac_first).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_item_pac_first).getVisibility());
	}
}
