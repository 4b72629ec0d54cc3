/*
 * Feeds a spinner of food categories, showing each FoodType's cname in an item_spinner_food row.
 * Only getView is overridden, so BaseAdapter uses the same row for the closed spinner and for its
 * drop-down list.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.FoodType;

import java.util.ArrayList;

/**
 * 添加/修改菜品时的分类下拉列表
 */
public class FoodSpinnerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FoodType> dataList;

	public FoodSpinnerAdapter(Context context, ArrayList<FoodType> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the FoodType itself, so the spinner's selected item is the whole category and
		// not just its name.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle; a reused row keeps its
		// tagged holder and only gets new text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_food, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_food_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTextView.setText(dataList.get(position).getCname());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
	}
}
