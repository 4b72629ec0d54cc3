/*
 * Checks which grid items each role sees and where each item leads, then decodes the merchant and
 * staff QR codes. Most items are only clicked and their started intents read from the Robolectric
 * shadow, while the code screens are brought to front with Host.until so their images can be
 * decoded.
 */
package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.jingying.BusinessInformationActivity;
import com.norvarex.merchants.jingying.PerformanceActivity;
import com.norvarex.merchants.jingying.ReceivablesActivity;
import com.norvarex.merchants.jingying.SellerPreferentialActivity;
import com.norvarex.merchants.jingying.ShowCodeActivity;
import com.norvarex.merchants.jingying.WiFiActivity;
import com.norvarex.merchants.jingying.account.AccountManagementActivity;
import com.norvarex.merchants.jingying.comment.CommentActivity;
import com.norvarex.merchants.jingying.discount.DiscountModifyActivity;
import com.norvarex.merchants.jingying.food.FoodTypeActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.more.business.BusinessesIntroduceActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grid by role, the QR codes, the customer-service number. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Test
	public void mainAccountGridOpensEachScreenAndTheMerchantCode() throws Exception {
		Host host = Manage.login("shop001");
		// Manage.names reads labels in adapter order, so this also fixes the order of all fourteen
		// items.
		assertEquals(Arrays.asList("商家二维码", "折扣设置", "子账号管理", "当面收款", "绩效管理", "商家优惠", "资料修改", "一键WIFI",
				"网页版", "用户点评", "礼包奖励", "联系客服", "授权管理", "菜品管理"), Manage.names(host));
		MainActivity main = host.top(MainActivity.class);
		// Pairs of grid label and the activity it must start; the merchant code item is opened
		// last, with a wait.
		Object[][] opens = {{"折扣设置", DiscountModifyActivity.class}, {"子账号管理", AccountManagementActivity.class},
				{"当面收款", ReceivablesActivity.class}, {"绩效管理", PerformanceActivity.class},
				{"商家优惠", SellerPreferentialActivity.class}, {"资料修改", BusinessesIntroduceActivity.class},
				{"一键WIFI", WiFiActivity.class}, {"网页版", BusinessInformationActivity.class},
				{"用户点评", CommentActivity.class}, {"礼包奖励", WapActivity.class},
				{"授权管理", PasswrodInputActivity.class}, {"菜品管理", FoodTypeActivity.class}};
		for (Object[] o : opens) {
			Manage.open(host, (String) o[0]);
			// Taking the next intent removes it from the shadow's queue, so each iteration reads
			// the intent its own click started.
			Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
			// The label is the failure message, naming the item that opened the wrong screen.
			assertEquals((String) o[0], ((Class<?>) o[1]).getName(), started.getComponent().getClassName());
		}
		Manage.open(host, "联系客服");
		// Customer service starts a dial intent rather than a screen, read from the same queue.
		Intent dial = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-0000000", dial.getDataString());

		ShowCodeActivity code = Manage.open(host, "商家二维码", ShowCodeActivity.class);
		// Type 0 code carrying the seller id shown in the text below.
		assertEquals("{\"codeType\":\"0\",\"content\":{\"sellerid\":\"1001\"}}",
				Manage.qr((ImageView) code.findViewById(R.id.guanli_showcode_image)));
		Manage.assertText("商家编号: 1001", code, R.id.guanli_showcode_text);
	}

	@Test
	public void staffGridAndTheStaffCode() throws Exception {
		Host host = Manage.login("staff001");
		// Staff see six items, including a staff code item the main account lacks.
		assertEquals(Arrays.asList("商家二维码", "当面收款", "用户点评", "联系客服", "员工二维码", "菜品管理"), Manage.names(host));
		ShowCodeActivity code = Manage.open(host, "员工二维码", ShowCodeActivity.class);
		// Same JSON shape as the merchant code, but type 1 with the staff id.
		assertEquals("{\"codeType\":\"1\",\"content\":{\"staffid\":\"0002\"}}",
				Manage.qr((ImageView) code.findViewById(R.id.guanli_showcode_image)));
		Manage.assertText("员工工号: 0002", code, R.id.guanli_showcode_text);
	}
}
