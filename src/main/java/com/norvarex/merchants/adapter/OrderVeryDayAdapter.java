/*
 * Lists per-day counts, each row showing an OrderListEntity's time string and its num string
 * unchanged. It works like InComeVeryDayAdapter on the same entity, but uses
 * item_order_time_listview and adds no currency prefix.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.OrderListEntity;

import java.util.ArrayList;

/**
 * 每日数量列表（订单数或新增会员数）：日期和当天数量
 */
public class OrderVeryDayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderListEntity> dataList;

	public OrderVeryDayAdapter(Context context, ArrayList<OrderListEntity> dataList) {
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
		// A new row and holder are built only when convertView is null; a recycled row reuses the
		// holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_time_listview, null);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.numTextView = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderListEntity entity = dataList.get(position);
		viewHolder.timeTextView.setText(entity.getTimeString());
		// Unlike the income list, the count has no ￥ prefix, so 12 is shown as 12.
		viewHolder.numTextView.setText(entity.getNumString());
		return convertView;
	}

	class ViewHolder {
		private TextView timeTextView;
		private TextView numTextView;
	}
}
