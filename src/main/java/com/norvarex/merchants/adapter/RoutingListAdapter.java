/*
 * Binds consume records to item_routing_listview rows and lets the user tick rows by checkbox.
 * Each getView reuses a cached ViewHolder, writes the record's fields, styles the status label
 * from the numeric status and draws the checkbox from the record's routing flag. Tapping the
 * checkbox flips that flag on the record inside consumeList and posts an empty message to the
 * Handler given at construction, so the owner can react to the selection. The adapter keeps the
 * caller's list reference and changes records in it.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;

import java.util.ArrayList;

public class RoutingListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater;
	private ArrayList<ConsumeEntity> consumeList;// 消费记录
	private Handler mHandler;
	/**
	 * A value of 2 hides the checkbox on each bound row.
	 */
	private int type;

	public RoutingListAdapter(Context context,
			ArrayList<ConsumeEntity> consumeList, Handler handler, int type) {
		this.context = context;
		this.myInflater = LayoutInflater.from(this.context);
		this.consumeList = consumeList;
		this.mHandler = handler;
		this.type = type;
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

	public View getView(final int position, View convertView, ViewGroup parent) {

		final int current = position;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_routing_listview,
					null);
			viewHolder.idTextView = (TextView) convertView
					.findViewById(R.id.v_listview_tv_idc);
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
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.routing_detail_list_checkbox);
			viewHolder.indexImageView = (ImageView) convertView
					.findViewById(R.id.im_index);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ConsumeEntity consumeEntity = consumeList.get(position);
		viewHolder.nameTextView.setText(consumeEntity.sellername);
		viewHolder.operatorTextView.setText(consumeEntity.waitername);
		viewHolder.timeTextView.setText(consumeEntity.state);
		viewHolder.moneyTextView.setText(consumeEntity.money + "");
		viewHolder.consumeTextView.setText(consumeEntity.codeid);
		// The status string must parse as an int, or Integer.valueOf throws NumberFormatException.
		// The number is then matched against OrderStatusType ordinals, so it follows the enum's
		// declaration order.
		int stuta = Integer.valueOf(consumeEntity.status);

		// Paid and refunding orders get the fenzhang background with buttoncolor text; every other
		// status gets the grey btn_bg_hui style.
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
		viewHolder.idTextView.setText(consumeEntity.bid);

		// The unchecked drawable is set first so that a recycled row drops the checked look of the
		// record it showed before. Only routing records switch to the checked drawable.
		viewHolder.checkBox.setButtonDrawable(R.drawable.guanli_checkbox_false_yy);
		if (consumeEntity.isRouting()) {
			viewHolder.checkBox.setButtonDrawable(R.drawable.guanli_checkbox_true_yy);
		}
		// type 为 2 时不显示多选框
		if (type == 2) {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind and replaces the row's old one, so it closes
		// over this row's consumeEntity and position.
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				consumeEntity.setRouting(!consumeEntity.isRouting());//路由状态取反
				consumeList.set(current, consumeEntity);//更新消费列表
				// The handler receives what 10086 after a tick and 10010 after an untick, and
				// tells the two apart by that value.
				if (consumeEntity.isRouting()) {//选中，往mHandler发送消息
					((CheckBox) v).setButtonDrawable(R.drawable.guanli_checkbox_true_yy);
					mHandler.sendEmptyMessage(10086);
				} else {//未被选中，往mHandler发送消息
					((CheckBox) v).setButtonDrawable(R.drawable.guanli_checkbox_false_yy);
					mHandler.sendEmptyMessage(10010);
				}
			}
		});
		// bfirst is compared as text, so the badge shows only when it renders as "1". Hiding it
		// first resets recycled rows.
		viewHolder.indexImageView.setVisibility(View.GONE);
		if ("1".equals(String.valueOf(consumeEntity.bfirst))) {
			viewHolder.indexImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
		private TextView operatorTextView;// 操作人
		private TextView timeTextView;
		private TextView moneyTextView;
		private TextView consumeTextView; // 消费码
		private TextView stutasTextView;
		private TextView idTextView;
		private CheckBox checkBox;

		private ImageView indexImageView;
	}
}
