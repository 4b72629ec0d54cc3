package com.norvarex.merchants.jingying;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.jingying.food.FoodTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** M14: dish categories and dishes. */
@RunWith(RobolectricTestRunner.class)

public class FoodTest {

	@Test
	public void categoriesListed() {
		Host host = Manage.open("菜品管理");
		FoodTypeActivity types = host.until(FoodTypeActivity.class, 5000);
		ListView list = (ListView) types.findViewById(R.id.lv_type_data);
		host.until("categories", 5000, () -> list.getAdapter().getCount() > 2);
		assertEquals(java.util.Arrays.asList("招牌菜", "凉菜"), Manage.column(list, R.id.txt_type_name));
		assertEquals(java.util.Arrays.asList("3个菜品", "1个菜品"), Manage.column(list, R.id.txt_type_num));
	}
}
