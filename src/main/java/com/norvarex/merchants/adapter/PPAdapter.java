/*
 * Backs a pick list whose items may be AeraEntity, BusinessEntity or BankEntity objects, showing
 * each item's name in an ohter_group_item row. The list is untyped, so getView chooses the name
 * getter from each item's runtime type.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BankEntity;
import com.norvarex.merchants.model.BusinessEntity;

import java.util.ArrayList;

/**
 * 弹出框里的选择列表：地区、商圈或银行的名称
 */
public class PPAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A wildcard list lets one adapter hold any of the three entity types, and even a mix of them,
	 * because each row is checked separately.
	 */
	private ArrayList<?> dataList;

	public PPAdapter(Context context, ArrayList<?> dataList) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ohter_group_item, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_group_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object item = dataList.get(position);
		// An item of any other type leaves the text unset, so a recycled row keeps the name it
		// showed for its earlier item.
		if (item instanceof AeraEntity) {
			viewHolder.nameTextView.setText(((AeraEntity) item).getAreaNameString());
		} else if (item instanceof BusinessEntity) {
			viewHolder.nameTextView.setText(((BusinessEntity) item).getbNameString());
		} else if (item instanceof BankEntity) {
			viewHolder.nameTextView.setText(((BankEntity) item).getBankName());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
	}
}
