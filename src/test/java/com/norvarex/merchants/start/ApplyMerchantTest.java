/*
 * Tests the merchant application form opened from the login screen: a complete application is
 * accepted and its shop name is refused afterwards, and each invalid field is refused with its own
 * toast. launch marks the guide as seen and waits until the splash and login screens have stored
 * the areas and industries that the form's pickers and category screen read. fill enters a valid
 * form through the area popups, the category screen and the photo picker, taking only the photos
 * it is given. submit clears the toasts before tapping commit, so the message it returns is one
 * produced by that tap.
 */
package com.norvarex.merchants.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.function.ShowPromptActivity;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.imageupload.CropImage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Apply to become a merchant from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ApplyMerchantTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The six photo views of the form; the first application sends all of them, the later forms
	 * only the logo and store photos.
	 */
	private static final int[] ALL_PHOTOS = {R.id.zhizhao_front_iv, R.id.zhizhao_back_iv, R.id.shenfenzheng_front_iv,
			R.id.shenfenzheng_back_iv, R.id.img_logo_iv, R.id.img_store_name};

	@Test
	public void applicationGoesUnderReviewAndItsNameIsTaken() throws Exception {
		Host host = launch();
		ApplyMerchant form = openForm(host);
		fill(host, form, "老街茶铺", ALL_PHOTOS);
		// fill picks the industry at position 1 and its first trade, and the field shows the two
		// joined by a slash.
		assertEquals("休闲娱乐/KTV", text(form, R.id.applymerchant_tv_category));
		assertNotNull(((ImageView) form.findViewById(R.id.img_store_name)).getDrawable());
		// The date picker is confirmed unchanged, so the field takes the picker's first day.
		form.findViewById(R.id.applymerchant_tv_date1).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until("the picker's first day", 2000, () -> "2013-01-01".equals(text(form, R.id.applymerchant_tv_date1)));
		form.findViewById(R.id.applymerchant_tv_time2).performClick();
		// updateTime sets 22:30 before the positive button, and the field shows the time as hours
		// and minutes.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(22, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until("22:30 set", 2000, () -> "22:30".equals(text(form, R.id.applymerchant_tv_time2)));

		form.findViewById(R.id.commmit_btn).performClick();
		// A full application opens the prompt screen with the show_prompt text; its sure button
		// returns to the login screen.
		ShowPromptActivity prompt = host.until(ShowPromptActivity.class, 10000);
		assertEquals(context.getString(R.string.show_prompt), text(prompt, R.id.txt_content));
		prompt.findViewById(R.id.btn_sure).performClick();
		LoginActivity login = host.until(LoginActivity.class, 5000);

		// the application is stored: the same shop name is refused
		login.findViewById(R.id.sq_text).performClick();
		ApplyMerchant again = host.until(ApplyMerchant.class, 5000);
		// A second application with the same name and only two photos is refused by name, which
		// shows the first one was stored.
		fill(host, again, "老街茶铺", R.id.img_logo_iv, R.id.img_store_name);
		assertEquals("该商家名称已存在", submit(host, again));
	}

	@Test
	public void formErrorsAreRefusedWithTheirMessage() throws Exception {
		Host host = launch();
		ApplyMerchant form = openForm(host);
		// A blank form fails first on the name, and a one-character name on the minimum length of
		// two.
		assertEquals("名称不能为空", submit(host, form));
		type(form, R.id.applymerchant_name_et, "茶");
		assertEquals("名称长度不得少于2位字符", submit(host, form));
		// With only the licence and ID photos left out, the remaining checks come in order: a
		// landline without an area code, then a mobile number of ten digits, then the first
		// missing photo.
		fill(host, form, "街角书屋", R.id.img_logo_iv, R.id.img_store_name);
		type(form, R.id.applymerchant_telephone_et, "38886666");
		assertEquals("请输入正确的座机号码,号码前加区号", submit(host, form));
		type(form, R.id.applymerchant_telephone_et, "020-38886666");
		type(form, R.id.applymerchant_cellphone_et, "1380013800");
		assertEquals("联系人手机错误", submit(host, form));
		type(form, R.id.applymerchant_cellphone_et, "13800138000");
		// the backend needs the licence and ID photos
		assertEquals("请上传营业执照正面照片", submit(host, form));
		host.top(ApplyMerchant.class);
		// a new province clears the city picked under the old one
		pick(host, form, R.id.applymerchant_tv_state, "北京市");
		// A province other than fill's clears the city, and the city check comes before the photo
		// check, so submit now stops at the city.
		assertEquals("请选择市县", submit(host, form));
	}

	/**
	 * The launcher with the guide already seen: the splash syncs the areas, the login screen the industries.
	 */
	private Host launch() {
		// Setting the first-start flag to false skips the guide, so StartActivity leads straight
		// to the login screen.
		MySharepreferences.putBoolean(context, "first_start_app_filename", "first_start_app_key", false);
		Host host = Host.launch(StartActivity.class);
		host.until(LoginActivity.class, 10000);
		// The areas count as saved once the cityCache business value differs from the default
		// given here, and the industries once allIndusrty data exists.
		host.until("areas and industries saved", 10000, () -> !"2014-11-27 14:03:47".equals(
				MySharepreferences.getString(context, "cityCache", "business", "2014-11-27 14:03:47"))
				&& MySharepreferences.getString(context, "allIndusrty", "data") != null);
		return host;
	}

	private ApplyMerchant openForm(Host host) {
		// sq_text on the login screen opens the form.
		host.top(LoginActivity.class).findViewById(R.id.sq_text).performClick();
		return host.until(ApplyMerchant.class, 5000);
	}

	/** A valid form: areas from the pickers, the industry from its screen, and the photos given. */
	private void fill(Host host, ApplyMerchant form, String name, int... photos) throws Exception {
		type(form, R.id.applymerchant_name_et, name);
		// Province, city, area and business area are picked top down, because a new province
		// clears the city picked below it.
		pick(host, form, R.id.applymerchant_tv_state, "广东省");
		pick(host, form, R.id.applymerchant_tv_city, "广州市");
		pick(host, form, R.id.applymerchant_tv_area, "天河区");
		pick(host, form, R.id.applymerchant_tv_business_area, "珠江新城");
		form.findViewById(R.id.applymerchant_tv_category).performClick();
		CategoryActivity category = host.until(CategoryActivity.class, 5000);
		ListView industries = (ListView) category.findViewById(R.id.category);
		ListView trades = (ListView) category.findViewById(R.id.category2);
		// The trade list is filled once it holds three rows; then industry 1 and its trade 0 are
		// tapped, which returns to the form.
		host.until("industries shown", 5000, () -> trades.getAdapter().getCount() == 3);
		industries.performItemClick(null, 1, 1);
		trades.performItemClick(null, 0, 0);
		host.until(ApplyMerchant.class, 5000);
		type(form, R.id.applymerchant_address_et, "天河路88号");
		type(form, R.id.applymerchant_telephone_et, "020-38886666");
		type(form, R.id.applymerchant_cellphone_et, "13800138000");
		type(form, R.id.applymerchant_person_name, "李明");
		type(form, R.id.applymerchant_id_et, "44010619800101123X");
		type(form, R.id.applymerchant_shop_license_et, "440106000123456");
		type(form, R.id.applymerchant_discount_et, "85");
		// One blank 800×600 PNG in the cache folder serves as every photo.
		File png = new File(context.getCacheDir(), "shop.png");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
		// Each photo view opens CropImage, and host.answer returns the PNG's file URI as its
		// result; the loop waits for the upload dialog to close before the next photo.
		for (int photo : photos) {
			form.findViewById(photo).performClick();
			host.until(CropImage.class, 5000);
			host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			host.until(ApplyMerchant.class, 5000);
			host.until("photo uploaded", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Chooses `name` in the popup list of an area field. */
	private void pick(Host host, ApplyMerchant form, int field, String name) {
		// Waits until the area popup lists the name, then clicks its row by position; the field
		// must then show that name.
		form.findViewById(field).performClick();
		host.until(name + " offered", 5000, () -> offered(name) >= 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int at = offered(name);
		((ListView) popup.getContentView().findViewById(R.id.lv_group)).performItemClick(null, at, at);
		assertEquals(name, text(form, field));
	}

	private int offered(String name) {
		// Returns -1 when no popup is showing or the name is not listed, otherwise the name's row
		// index in lv_group; rows are built through the adapter, so ones off the screen count as
		// well.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			return -1;
		}
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_group);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_group_item);
			if (name.equals(row.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Submits and answers the message shown. */
	private String submit(Host host, ApplyMerchant form) {
		// Without the reset, a toast left by an earlier submit could be returned as this one's
		// message.
		ShadowToast.reset();
		form.findViewById(R.id.commmit_btn).performClick();
		host.until("a message", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
