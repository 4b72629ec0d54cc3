/*
 * Shows the dishes of an order, one row per ConsumeEntity.ProList with its foodname, its foodnum
 * after an x and its foodprice after ￥. A constructor flag that never changes makes every name use
 * the hong colour.
 */
package com.norvarex.merchants.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.ConsumeEntity;

import java.util.List;

/**
 * 订单详情里的菜品列表：菜名、份数、价格；优惠菜（isHot）的菜名标红
 */
public class FoodInfoAdapter extends BaseAdapter {
	private List<ConsumeEntity.ProList> dataList;
	private boolean isHot;

	/**
	 * Takes no Context; getView gets the inflater and the resources from the parent ViewGroup.
	 */
	public FoodInfoAdapter(List<ConsumeEntity.ProList> dataList, boolean isHot) {
		this.dataList = dataList;
		this.isHot = isHot;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foodinfo_listview, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_food_name);
			viewHolder.numTextView = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.tv_money);
			// The colour is set only when a row is first built, which is enough because isHot
			// never changes and recycled rows keep it; when the flag is false the layout's own
			// colour stays.
			if (isHot) {
				viewHolder.nameTextView.setTextColor(parent.getResources().getColor(R.color.hong));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ConsumeEntity.ProList food = dataList.get(position);
		viewHolder.nameTextView.setText(food.foodname);
		// Values are joined as they are, with no formatting: foodnum 2 and foodprice 18.5 show as
		// x2 and ￥18.5.
		viewHolder.numTextView.setText("x" + food.foodnum);
		viewHolder.priceTextView.setText("￥" + food.foodprice);
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
		private TextView numTextView;
		private TextView priceTextView;
	}
}
