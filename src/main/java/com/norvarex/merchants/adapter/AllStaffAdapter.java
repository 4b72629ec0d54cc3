/*
 * Displays staff names, marking entries whose check flag is set with a visible selection image and
 * a different text color. Data arrives later through setLtStaffData; until then getCount reports
 * 0. Row views are recycled through the Staff holder kept in the view tag.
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
import com.norvarex.merchants.model.StaffEntity;

import java.util.List;

public class AllStaffAdapter extends BaseAdapter {
	private Context mContext;
	private List<StaffEntity> ltStaffData;// 员工数据

	public AllStaffAdapter(Context mContext) {
		this.mContext = mContext;
	}
	public List<StaffEntity> getLtStaffData() {
		return ltStaffData;
	}

	/**
	 * Does not notify the list view; callers refresh it after swapping data.
	 */
	public void setLtStaffData(List<StaffEntity> ltStaffData) {
		this.ltStaffData = ltStaffData;
	}

	@Override
	public int getCount() {
		return ltStaffData == null ? 0 :ltStaffData.size();
	}

	@Override
	public Object getItem(int position) {
		return ltStaffData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Staff staff;
		if (convertView == null) {
			staff = new Staff();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_per_staff, null);
			staff.txtName = (TextView) convertView
					.findViewById(R.id.txt_sta_name);
			staff.imgState = (ImageView) convertView
					.findViewById(R.id.img_sta_selected);
			convertView.setTag(staff);
		} else {
			staff = (Staff) convertView.getTag();
		}
		staff.txtName.setText(ltStaffData.get(position).getFullname());
		// Both branches set visibility and color because recycled rows carry the last entry's
		// state. Checked entries show img_sta_selected and use text_color11; unchecked ones hide
		// it and use text_color12.
		if(ltStaffData.get(position).isIscheck()){
			staff.imgState.setVisibility(View.VISIBLE);
			staff.txtName.setTextColor(mContext.getResources().getColor(R.color.text_color11));
		}else{
			staff.imgState.setVisibility(View.GONE);
			staff.txtName.setTextColor (mContext.getResources().getColor(R.color.text_color12));
		}
		return convertView;
	}

	class Staff {
		private TextView txtName;// 姓名
		private ImageView imgState;// 选中状态
	}
}
