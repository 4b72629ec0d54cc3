/*
 * Backs a plain list of second-level categories, showing each TwoCategoryEntity's two_name in a
 * category_item_two row with no selection styling. The list is kept by reference, so its contents
 * at draw time decide what appears.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.TwoCategoryEntity;

import java.util.ArrayList;

/**
 * 二级行业列表
 */
public class CategoryTwoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TwoCategoryEntity> dataList;

	public CategoryTwoAdapter(Context context, ArrayList<TwoCategoryEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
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
		// The row position also serves as the item id, so an id follows the position and not the
		// entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a null convertView gets a new row and a tagged holder; a reused row takes its
		// holder from the tag and only gets new text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item_two, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTextView.setText(dataList.get(position).getTwo_name());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
	}
}
