/*
 * Lists members, each row showing the name, phone and time of a MemberEntity in an
 * item_huiyuan_listview row. Rows are recycled through a ViewHolder stored as the view's tag, so
 * each call only sets the three texts again.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.MemberEntity;

import java.util.ArrayList;

/**
 * 会员列表：姓名、手机号、加入时间
 */
public class MemberAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MemberEntity> dataList;

	public MemberAdapter(Context context, ArrayList<MemberEntity> dataList) {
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
			// The three lookups run once per inflated row and are then kept in the holder.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huiyuan_listview, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.huiyuan_name);
			// The phone number goes into the view with id huiyuan_ID, so the id name does not
			// match what the view shows; check this binding when editing the layout.
			viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.huiyuan_ID);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.huiyuan_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, so a recycled row never keeps text from the
		// member it showed before.
		MemberEntity entity = dataList.get(position);
		viewHolder.nameTextView.setText(entity.getName());
		viewHolder.phoneTextView.setText(entity.getPhone());
		viewHolder.timeTextView.setText(entity.getTime());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTextView;
		private TextView phoneTextView;
		private TextView timeTextView;
	}
}
