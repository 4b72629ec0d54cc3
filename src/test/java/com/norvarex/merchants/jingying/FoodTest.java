/*
 * Checks the dish-category screen and the dishes of a category through the shared Manage steps and
 * Host. Native graphics are on so that a picked photo can be decoded and cropped. One test adds,
 * renames and deletes a category through the input dialog and the popup menu. Another adds a dish
 * with a photo, edits it, takes another dish off sale and deletes it; a third deletes ticked
 * dishes in bulk. category() sets the host field and opens a category, so a test that uses host
 * must call it first.
 */
package com.norvarex.merchants.jingying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.jingying.food.AddOrModifyFoodActivity;
import com.norvarex.merchants.jingying.food.FoodManagementActivity;
import com.norvarex.merchants.jingying.food.FoodTypeActivity;
import com.norvarex.util.imageupload.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dish categories and the dishes of a category. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodTest {

	@Test
	public void categoriesAreAddedRenamedAndDeleted() {
		Host host = Manage.open("菜品管理");
		FoodTypeActivity types = host.until(FoodTypeActivity.class, 5000);
		ListView list = (ListView) types.findViewById(R.id.lv_type_data);
		// Four adapter rows hold the two categories, since Manage.column leaves out rows without a
		// name view; adding one category later takes the count to 5.
		host.until("categories", 5000, () -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("招牌菜", "凉菜"), Manage.column(list, R.id.txt_type_name));
		assertEquals(Arrays.asList("3个菜品", "1个菜品"), Manage.column(list, R.id.txt_type_num));

		types.findViewById(R.id.rlay_type_add).performClick();
		// Adding a category at once opens the dishes screen of the new category, which is still
		// empty.
		input(host, "汤品");
		FoodManagementActivity foods = host.until(FoodManagementActivity.class, 5000);
		host.until("empty category", 5000, () -> foods.findViewById(R.id.rlay_food_main_null).isShown());
		assertEquals("汤品", text(foods, R.id.txt_food_title));

		// The rename item sits in the popup menu, so more() finds it there, and input() fills the
		// dialog it opens.
		more(host, foods, R.id.txt_food_rename);
		input(host, "靓汤");
		host.until("renamed", 5000, () -> "靓汤".equals(text(foods, R.id.txt_food_title)));
		foods.findViewById(R.id.img_food_back).performClick();
		host.until(FoodTypeActivity.class, 5000);
		host.until("new category listed", 5000, () -> list.getAdapter().getCount() == 5);
		assertEquals(Arrays.asList("招牌菜", "凉菜", "靓汤"), Manage.column(list, R.id.txt_type_name));
		// The new category is third in the list and reads 0 dishes, since none were added to it.
		assertEquals("0个菜品", Manage.column(list, R.id.txt_type_num).get(2));

		// Manage.column has just laid the list out, and tapRow needs that to find the row's child
		// view.
		Manage.tapRow(list, 2);
		FoodManagementActivity soup = host.until(FoodManagementActivity.class, 5000);
		// Deleting a category asks for confirmation, and after it the app goes back to the
		// category list by itself.
		more(host, soup, R.id.txt_food_delete_type);
		confirm(host);
		host.until(FoodTypeActivity.class, 5000);
		host.until("category deleted", 5000, () -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("招牌菜", "凉菜"), Manage.column(list, R.id.txt_type_name));
	}

	@Test
	public void dishIsAddedWithPhotoThenEditedAndDeleted() throws Exception {
		FoodManagementActivity foods = category(1);
		ListView list = (ListView) foods.findViewById(R.id.lv_food_data);
		// Category 1 holds a single dish, which matches its "1个菜品" count.
		assertEquals(Arrays.asList("拍黄瓜"), Manage.column(list, R.id.txt_food_name));

		foods.findViewById(R.id.lay_food_add).performClick();
		AddOrModifyFoodActivity add = host.until(AddOrModifyFoodActivity.class, 5000);
		// Save checks the name, then the price, then the picture, with one toast for each missing
		// field, so each field is filled only after its toast is seen.
		add.findViewById(R.id.btn_food_save).performClick();
		assertEquals("请输入菜品名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_food_name)).setText("口水鸡");
		add.findViewById(R.id.btn_food_save).performClick();
		assertEquals("请输入菜品价格", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_food_price)).setText("26");
		add.findViewById(R.id.btn_food_save).performClick();
		assertEquals("请输上传菜品图片", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.img_food_ad).performClick();
		// Tapping the picture slot opens the crop screen, which sends a get-content intent out;
		// host.external records that intent and host.answer returns the photo file as its result.
		host.until(CropImage.class, 5000);
		assertEquals(Intent.ACTION_GET_CONTENT, host.external.get(0).intent.getAction());
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		host.until(AddOrModifyFoodActivity.class, 5000);
		ImageView picture = (ImageView) add.findViewById(R.id.img_food_ad);
		host.until("picture uploaded", 10000, () -> picture.isShown()
				&& !add.findViewById(R.id.proBar_food_upload).isShown() && picture.getDrawable() instanceof BitmapDrawable);
		Bitmap cropped = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// photo() is 600×300, and the stored picture must be 3 wide to 2 high; a 450×300 crop, for
		// example, passes, as 3×300 = 2×450 = 900.
		assertEquals(3 * cropped.getHeight(), 2 * cropped.getWidth());
		add.findViewById(R.id.btn_food_save).performClick();

		host.until(FoodManagementActivity.class, 5000);
		host.until("dish added", 5000, () -> Manage.column(list, R.id.txt_food_name).size() == 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new dish is listed after 拍黄瓜, and its price of 26 is shown with two decimals.
		assertEquals(Arrays.asList("￥12.00", "￥26.00"), Manage.column(list, R.id.txt_food_price));
		host.until("its picture", 10000, () -> row(list, 1, R.id.img_food).getDrawable() instanceof BitmapDrawable);

		// edited: new price, and it becomes the ad slot
		Manage.tapRow(list, 1);
		AddOrModifyFoodActivity edit = host.until(AddOrModifyFoodActivity.class, 5000);
		assertEquals("口水鸡", ((EditText) edit.findViewById(R.id.et_food_name)).getText().toString());
		host.until("its picture shown", 10000, () -> ((ImageView) edit.findViewById(R.id.img_food_ad)).getDrawable() instanceof BitmapDrawable);
		((EditText) edit.findViewById(R.id.et_food_price)).setText("28.5");
		// Ticking the ad box on 口水鸡 moves the ad mark to it, so afterwards row 0 has no ad mark
		// and row 1 has one.
		edit.findViewById(R.id.cbox_food_ad).performClick();
		edit.findViewById(R.id.btn_food_save).performClick();
		host.until(FoodManagementActivity.class, 5000);
		// The price 28.5 is shown as ￥28.50 once the list reloads.
		host.until("dish edited", 5000, () -> Manage.column(list, R.id.txt_food_price).contains("￥28.50"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(list, 0, R.id.img_food_ad).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1, R.id.img_food_ad).getVisibility());

		// the other one taken off sale, then deleted
		Manage.tapRow(list, 0);
		AddOrModifyFoodActivity off = host.until(AddOrModifyFoodActivity.class, 5000);
		// The sale switch takes 拍黄瓜 off sale, so the shelf column becomes 下架 then 上架.
		off.findViewById(R.id.bt_food_switch).performClick();
		off.findViewById(R.id.btn_food_save).performClick();
		host.until(FoodManagementActivity.class, 5000);
		host.until("off sale", 5000, () -> Manage.column(list, R.id.img_food_shelves).equals(Arrays.asList("下架", "上架")));
		Manage.tapRow(list, 0);
		AddOrModifyFoodActivity delete = host.until(AddOrModifyFoodActivity.class, 5000);
		// On an existing dish, the title's right button deletes the dish after a confirmation.
		delete.findViewById(R.id.right_textview).performClick();
		confirm(host);
		host.until(FoodManagementActivity.class, 5000);
		host.until("dish deleted", 5000, () -> Manage.column(list, R.id.txt_food_name).size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("口水鸡"), Manage.column(list, R.id.txt_food_name));
		foods.findViewById(R.id.img_food_back).performClick();
		FoodTypeActivity types = host.until(FoodTypeActivity.class, 5000);
		ListView typeList = (ListView) types.findViewById(R.id.lv_type_data);
		// The category list reloads its counts on return: one dish added and one deleted leaves
		// "1个菜品" for this category.
		host.until("counts reloaded", 5000, () -> Manage.column(typeList, R.id.txt_type_num).contains("1个菜品"));
	}

	@Test
	public void tickedDishesAreDeletedButNotTheAdSlot() {
		FoodManagementActivity foods = category(0);
		ListView list = (ListView) foods.findViewById(R.id.lv_food_data);
		assertEquals(Arrays.asList("白切鸡", "烧鹅", "豉汁排骨"), Manage.column(list, R.id.txt_food_name));
		// In category 0 the first dish, 白切鸡, holds the ad slot.
		assertEquals(View.VISIBLE, row(list, 0, R.id.img_food_ad).getVisibility());
		assertEquals(Arrays.asList("上架", "上架", "下架"), Manage.column(list, R.id.img_food_shelves));

		// The menu's delete item switches the list to ticking mode, where tapping a row ticks it.
		more(host, foods, R.id.txt_food_delete);
		Manage.tapRow(list, 0);
		foods.findViewById(R.id.txt_food_delete_all).performClick();
		confirm(host);
		// With only the ad dish ticked, the deletion is refused after the confirmation, and no
		// dish is removed.
		assertEquals("广告位(白切鸡)不能删除，请先选择一个菜品替换此广告位", ShadowToast.getTextOfLatestToast());

		// Row 0 is still ticked, so this tap unticks it, and the next two taps tick rows 1 and 2:
		// two dishes, hence "删除（2）".
		Manage.tapRow(list, 0);
		Manage.tapRow(list, 1);
		Manage.tapRow(list, 2);
		assertEquals("删除（2）", text(foods, R.id.txt_food_delete_all));
		foods.findViewById(R.id.txt_food_delete_all).performClick();
		confirm(host);
		host.until("dishes deleted", 5000, () -> Manage.column(list, R.id.txt_food_name).size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only the ad dish is left in the list.
		assertEquals(Arrays.asList("白切鸡"), Manage.column(list, R.id.txt_food_name));
	}

	/**
	 * Set by category(); dishIsAddedWithPhotoThenEditedAndDeleted reads it only after that call.
	 */
	private Host host;

	/** Opens the dishes of category `index` of the list. */
	private FoodManagementActivity category(int index) {
		host = Manage.open("菜品管理");
		FoodTypeActivity types = host.until(FoodTypeActivity.class, 5000);
		ListView list = (ListView) types.findViewById(R.id.lv_type_data);
		host.until("categories", 5000, () -> list.getAdapter().getCount() == 4);
		// Called only to lay the list out, so that tapRow below finds the row's child view.
		Manage.column(list, R.id.txt_type_name);
		Manage.tapRow(list, index);
		FoodManagementActivity foods = host.until(FoodManagementActivity.class, 5000);
		ListView dishes = (ListView) foods.findViewById(R.id.lv_food_data);
		// Category 1 has a single dish, so the count passing 2 shows that the adapter also holds
		// rows that are not dishes.
		host.until("dishes", 5000, () -> dishes.getAdapter().getCount() > 2);
		return foods;
	}

	/** Types into the input dialog and taps its confirm button. */
	private static void input(Host host, String text) {
		// The input dialog is the most recently shown dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etxt_add_input)).setText(text);
		dialog.findViewById(R.id.btn_add_yes).performClick();
		host.run(100);
	}

	/** Taps the confirm button of the prompt dialog (its second button). */
	private static void confirm(Host host) {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
		host.run(100);
	}

	/** Opens the "more" menu of the dishes screen and taps `item`. */
	private static void more(Host host, FoodManagementActivity foods, int item) {
		foods.findViewById(R.id.img_food_more).performClick();
		// The menu is a PopupWindow, not part of the activity's views, so the item is looked up in
		// the content view of the latest popup.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		host.run(100);
	}

	private static ImageView row(ListView list, int index, int id) {
		Manage.layout(list);
		// Uses the same header offset as tapRow, and lays the list out first so that the child
		// exists.
		return (ImageView) list.getChildAt(index + list.getHeaderViewsCount()).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A 600×300 PNG picture in the app's files, as a gallery app would hand over. */
	private static File photo() throws Exception {
		// The picture is twice as wide as it is high, unlike the 3:2 shape that is checked after
		// cropping, so that check shows a crop took place.
		Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dish.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
