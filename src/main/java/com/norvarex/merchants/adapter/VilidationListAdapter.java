/*
 * Shows a read-only list of consume records in item_vilidation_listview rows, each with seller,
 * operator, state, amount, order id and a status label styled by the numeric status. The
 * constructor replaces a null list with an empty one, so getCount and getItem always have a list
 * to read. After changing the list it passed in, the owner calls upData to redraw. Rows are
 * recycled through a ViewHolder kept in each view's tag.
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
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;

import java.util.ArrayList;

public class VilidationListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater;
	private ArrayList<ConsumeEntity> consumeList;// 消费记录
	/**
	 * Overwritten on every getView call with the record being bound, so its value only has meaning
	 * during that call.
	 */
	private ConsumeEntity consumeEntity;// 消费

	public VilidationListAdapter(Context context,
			ArrayList<ConsumeEntity> consumeList) {
		this.context = context;
		this.myInflater = LayoutInflater.from(this.context);
		if (consumeList != null) {
			this.consumeList = consumeList;
		} else {
			this.consumeList = new ArrayList<ConsumeEntity>();
		}
	}

	/**
	 * Needed because the adapter reads the caller's list directly. Without this call the list view
	 * keeps showing the old rows after that list changes.
	 */
	public void upData() {
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return consumeList.size();
	}

	public Object getItem(int position) {
		return consumeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_vilidation_listview,
					null);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_name);
			viewHolder.operatorTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_othername2);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_time);
			viewHolder.moneyTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_money);
			viewHolder.consumeTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_xiaofidc);
			viewHolder.stutasTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_stutas);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.im_index);
			viewHolder.huiyuanIv = (ImageView) convertView
					.findViewById(R.id.v_listview_iv_huiyuan);
			viewHolder.baopinIv = (ImageView) convertView
					.findViewById(R.id.v_listview_iv_baopin);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		consumeEntity = consumeList.get(position);
		viewHolder.nameTextView.setText(consumeEntity.sellername);
		viewHolder.operatorTextView.setText(consumeEntity.waitername);
		viewHolder.timeTextView.setText(consumeEntity.state);
		viewHolder.moneyTextView.setText(consumeEntity.money + "");
		viewHolder.consumeTextView.setText(consumeEntity.bid);

		// Same status handling as the routing list. The string must parse as an int, or
		// Integer.valueOf throws. The result is compared with OrderStatusType ordinals to pick the
		// highlighted style for paid and refunding orders.
		int stuta = Integer.valueOf(consumeEntity.status);

		if (stuta == OrderStatusType.HAD_PAY.ordinal() || stuta == OrderStatusType.REFUNDING.ordinal()) {
			viewHolder.stutasTextView
					.setBackgroundResource(R.drawable.fenzhang);
			viewHolder.stutasTextView.setTextColor(context.getResources()
					.getColor(R.color.buttoncolor));
		} else {
			viewHolder.stutasTextView.setBackgroundResource(R.drawable.btn_bg_hui);
			viewHolder.stutasTextView.setTextColor(context.getResources()
					.getColor(R.color.vilidation_stutas));
		}
		viewHolder.stutasTextView.setText(OrderStatusType.valueOf(stuta).getValue());
		// Only a bfirst of exactly 1 shows the im_index image. Both branches set visibility so
		// that a recycled row does not carry the badge over.
		if (consumeEntity.bfirst == 1) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
		private TextView operatorTextView;// 操作人
		private TextView timeTextView;
		private TextView moneyTextView;
		private TextView consumeTextView; // 订单号
		private TextView stutasTextView;

		private ImageView imageView;// 是否为首次
		private ImageView huiyuanIv;
		private ImageView baopinIv;
	}
}
