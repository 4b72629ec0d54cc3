/*
 * Shows food categories with name, dish count and an image, reusing rows through a Holder kept in
 * the view tag. Images are requested through a LoadImageUtils built for the given list view. Each
 * ImageView is first tagged with its URL and set to the default icon.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.FoodType;
import com.norvarex.util.cache.LoadImageUtils;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

public class FoodTypeAdapter extends BaseAdapter {
	private ArrayList<FoodType> foodTypeList;
	private Context context;
	private LoadImageUtils loadImageInstance;

	public FoodTypeAdapter(ArrayList<FoodType> foodTypeList, Context context,
			AutoListView lvFoodType) {
		this.context = context;
		this.foodTypeList = foodTypeList;
		loadImageInstance = new LoadImageUtils(context, lvFoodType, "foodimg");
	}

	/**
	 * Swaps data without notifying; call notifyDataSetChanged afterwards. The list must be
	 * non-null, since getCount dereferences it.
	 */
	public void setFoodType(ArrayList<FoodType> foodTypeList) {
		this.foodTypeList = foodTypeList;
	}

	@Override
	public int getCount() {
		return foodTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return foodTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_food_type, null);
			holder.typeImg = (ImageView) convertView
					.findViewById(R.id.img_type_photo);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_type_name);
			holder.txtNum = (TextView) convertView
					.findViewById(R.id.txt_type_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		FoodType entity = foodTypeList.get(position);
		holder.txtName.setText(entity.getCname());
		// Example: an fnum of 12 renders as 12个菜品.
		holder.txtNum.setText(entity.getFnum() + "个菜品");
		/*以图片地址作为tag，先显示默认图*/
		holder.typeImg.setTag(entity.getFcpic());
		// Set on every bind so a recycled row drops the previous category's image before its own
		// is loaded.
		holder.typeImg.setImageResource(R.drawable.icon_food);
		/*加载图片*/
		loadImageInstance.loadBitmaps(holder.typeImg, entity.getFcpic());
		return convertView;
	}
	
	/**
	 * Gives the owner the loader created in the constructor, the same one getView uses.
	 */
	public LoadImageUtils getLoadImageInstance() {
		return loadImageInstance;
	}

	class Holder {
		/* 菜品分类图片 */
		private ImageView typeImg;
		/* 分类名称 */
		private TextView txtName;
		/* 菜品数量 */
		private TextView txtNum;

	}
}
