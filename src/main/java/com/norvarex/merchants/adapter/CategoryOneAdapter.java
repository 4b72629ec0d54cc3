/*
 * Backs a list of first-level categories, each row showing an entity's one_name. The entity whose
 * isSelect() is true gets a white row with buttoncolor text, and every other row gets the
 * background colour with guanli_heise text. Selection is stored in the entities themselves, so
 * changing a flag shows only when the list is redrawn.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.OneCategoryEntity;

import java.util.ArrayList;

/**
 * 一级行业列表，选中的一行高亮
 */
public class CategoryOneAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so later changes the caller makes to this list appear on the
	 * next redraw.
	 */
	private ArrayList<OneCategoryEntity> dataList;

	public CategoryOneAdapter(Context context, ArrayList<OneCategoryEntity> dataList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when convertView is null, and its ViewHolder is stored as the tag
		// so that reused rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item_one, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OneCategoryEntity entity = dataList.get(position);
		viewHolder.nameTextView.setText(entity.getOne_name());
		// 选中：白底橙字；未选中：灰底黑字
		if (entity.isSelect()) {
			convertView.setBackgroundResource(R.color.white);
			viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.buttoncolor));
		} else {
			convertView.setBackgroundResource(R.color.background);
			viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.guanli_heise));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
	}
}
