/*
 * Binds IncomeWithdrawEntitiy records to rows of the item_shouzhi_listview layout. Each row shows
 * time, account rebate, outside rebate, poundage and remaining rebate, each copied straight from
 * the entity's getter into its own text view. Rows are recycled through a ViewHolder kept in the
 * view tag, so child views are looked up only when a row is first inflated.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.IncomeWithdrawEntitiy;

import java.util.ArrayList;

public class IncomeWithDrawAdapter extends BaseAdapter {
	private LayoutInflater myInflater;
	private Context context;
	private ArrayList<IncomeWithdrawEntitiy> listData;

	/**
	 * The list is held by reference and must not be null, since getCount and getItem call it
	 * directly.
	 */
	public IncomeWithDrawAdapter(Context context, ArrayList<IncomeWithdrawEntitiy> listData) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// On first use a row is inflated and its five text views cached in the holder; later calls
		// reuse them from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_shouzhi_listview, null);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.shouzhi_listview_tv_time);
			viewHolder.acctountrebateTextView = (TextView) convertView.findViewById(R.id.shouzhi_listview_tv_acctountrebate);
			viewHolder.outsideTextView = (TextView) convertView.findViewById(R.id.shouzhi_listview_tv_outsiderebate);
			viewHolder.poundageTextView = (TextView) convertView.findViewById(R.id.shouzhi_listview_tv_poundage);
			viewHolder.remaineTextView = (TextView) convertView.findViewById(R.id.shouzhi_listview_tv_remaine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All five fields are overwritten on every bind, so a recycled row needs no reset step and
		// cannot show data from its earlier entity.
		IncomeWithdrawEntitiy incomeWithdrawEntitiy = listData.get(position);
		viewHolder.timeTextView.setText(incomeWithdrawEntitiy.getTime());
		viewHolder.acctountrebateTextView.setText(incomeWithdrawEntitiy.getAcctountRebate());
		viewHolder.outsideTextView.setText(incomeWithdrawEntitiy.getOutsideRebate());
		viewHolder.poundageTextView.setText(incomeWithdrawEntitiy.getPoundage());
		viewHolder.remaineTextView.setText(incomeWithdrawEntitiy.getRebateRemaine());
		return convertView;
	}

	/**
	 * Caches the five text views of one row so rebinding skips findViewById.
	 */
	class ViewHolder {
		private TextView timeTextView;
		private TextView acctountrebateTextView;
		private TextView outsideTextView;
		private TextView poundageTextView;
		private TextView remaineTextView;
	}
}
