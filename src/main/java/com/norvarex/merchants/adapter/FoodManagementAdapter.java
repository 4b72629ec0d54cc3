/*
 * Lists dishes for management. Each row shows number, date, name, a shelf badge from datastatus, a
 * promotion marker from atag, the price to two decimals and the sold count. The isShow flag
 * switches a selection checkbox on every row, and each checkbox's state mirrors its FoodEntity's
 * choose flag. toggleChecked, setAllBeanChecked and getSelectedCount work on those flags; of them,
 * only setAllItemChecked also refreshes the list. Thumbnails are requested from LoadImageUtils
 * after each ImageView is tagged with its URL.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.FoodEntity;
import com.norvarex.util.cache.LoadImageUtils;
import com.norvarex.util.myview.listview.AutoListView;

import java.text.DecimalFormat;
import java.util.List;

public class FoodManagementAdapter extends BaseAdapter {
	private List<FoodEntity> ltFood;
	private Context mContext;
	/**
	 * When true, every row shows its choose checkbox; a change reaches visible rows only after
	 * notifyDataSetChanged.
	 */
	private boolean isShow;
	private LoadImageUtils loadImageInstance;
	public boolean isShow() {
		return isShow;
	}
	
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Swaps data without notifying; the new list must be non-null because getCount dereferences
	 * it.
	 */
	public void setLtFood(List<FoodEntity> ltFood) {
		this.ltFood = ltFood;
	}
	public FoodManagementAdapter(List<FoodEntity> ltFood, Context mContext,
			AutoListView lvFoodData) {
		this.ltFood = ltFood;
		this.mContext = mContext;
		// The loader gets the list view and the "foodimg" key; getLoadImageInstance hands this
		// same instance to the owner.
		loadImageInstance = new LoadImageUtils(mContext, lvFoodData, "foodimg");
	}

	@Override
	public int getCount() {
		return ltFood.size();
	}

	@Override
	public FoodEntity getItem(int position) {
		return ltFood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/* 切换CheckBox的选中状态 */
	 public void toggleChecked(int position) {
	  // Only flips the model flag; the visible checkbox catches up on the next getView, so callers
	  // refresh the list themselves.
	  getItem(position).setChoose(!getItem(position).isChoose());
	 }

	 /* 获取被选中的条数 */
	 public int getSelectedCount() {
	  // Counts entities with choose set. For example, 5 dishes with 2 chosen returns 2, and an
	  // empty list returns 0.
	  int i = 0;
	  for (FoodEntity item : ltFood) {
	   if(item.isChoose()) i++;
	  }
	  return i;
	 }

	 /* 更改数据中每个Bean的选中属性 */
	 public void setAllBeanChecked(boolean checked) {
	  for(int i = 0; i < getCount(); i++){
	   ltFood.get(i).setChoose(checked);
	  }
	 }
	 
	 /* 并更新Listview中的每一项 */
	 public void setAllItemChecked(boolean checked) {
	  setAllBeanChecked(checked);
	  this.notifyDataSetChanged();
	 }

	public View getView(final int postion, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jy_food, null);
			holderView.txtId = (TextView) convertView
					.findViewById(R.id.txt_food_id);
			holderView.txtDate = (TextView) convertView
					.findViewById(R.id.txt_food_date);
			holderView.imgIcon = (ImageView) convertView
					.findViewById(R.id.img_food);
			holderView.txtName = (TextView) convertView
					.findViewById(R.id.txt_food_name);
			holderView.tvShelves = (TextView) convertView
					.findViewById(R.id.img_food_shelves);
			holderView.ImgAd =(ImageView) convertView
					.findViewById(R.id.img_food_ad);
			holderView.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_food_price);
			holderView.txtSellNum = (TextView) convertView
					.findViewById(R.id.txt_food_num);
			holderView.cboxChoose = (CheckBox) convertView
					.findViewById(R.id.cbox_food_choose);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		FoodEntity foodEntity = ltFood.get(postion);
		holderView.txtId.setText("编号:" + foodEntity.getNum());
		holderView.txtDate.setText(foodEntity.getSdate() + "");
		
		holderView.imgIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_food));
		holderView.txtName.setText(foodEntity.getFdname());
		// Only datastatus 1 shows the on-shelf badge; any other value gets the off-shelf text and
		// brown background.
		if (1 == foodEntity.getDatastatus() ) {
			holderView.tvShelves.setText("上架");
			holderView.tvShelves.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_orange));
		} else {
			holderView.tvShelves.setText("下架");
			holderView.tvShelves.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_brown));
		}
		if (1 == foodEntity.getAtag() ) {
			holderView.ImgAd.setVisibility(View.VISIBLE);
		} else {
			holderView.ImgAd.setVisibility(View.GONE);
		}
		// The pattern #0.00 keeps at least one integer digit and two decimals, so 5 prints as 5.00
		// and 0.5 as 0.50.
		DecimalFormat fmt = new DecimalFormat("#0.00");
		holderView.txtPrice.setText("￥" + fmt.format(foodEntity.getCprice()));
		holderView.txtSellNum
				.setText("已出售" + foodEntity.getSellNum() + "份");
		if(isShow()){
			holderView.cboxChoose.setVisibility(View.VISIBLE);
		}else{
			holderView.cboxChoose.setVisibility(View.GONE);
		}
		
		// Set on every bind so a recycled row reflects this entity. The adapter registers no
		// change listener, so the model flag is changed elsewhere, for example through
		// toggleChecked.
		holderView.cboxChoose.setChecked(foodEntity.isChoose());
		
		/*以图片地址作为tag，先显示默认图*/
		holderView.imgIcon.setTag(foodEntity.getSmallpic());
		// Resetting to icon_food on each bind keeps a recycled row from showing the previous
		// dish's picture while the new load is pending.
		holderView.imgIcon.setImageResource(R.drawable.icon_food);
		/*加载图片*/
		loadImageInstance.loadBitmaps(holderView.imgIcon,
				foodEntity.getSmallpic());
		return convertView;
	}

	public LoadImageUtils getLoadImageInstance() {
		return loadImageInstance;
	}

	public class HolderView {
		/* 编号 */
		TextView txtId;
		/* 添加日期 */
		TextView txtDate;
		/* 产品图谱 */
		ImageView imgIcon;
		/* 产品名称 */
		TextView txtName;
		/* 是否上架 */
		TextView tvShelves;
		/*是否为优惠商品*/
		ImageView ImgAd;
		/*产品价格*/
		TextView txtPrice;
		/*已出售订单数*/
		TextView txtSellNum;
		/*选择*/
		public CheckBox cboxChoose;
	}
}
