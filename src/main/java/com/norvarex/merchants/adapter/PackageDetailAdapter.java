/*
 * Shows staff order entries in list rows; the caller sets the list through setLvStaffEntity and
 * each row is filled straight from the entity at its position.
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

public class PackageDetailAdapter extends BaseAdapter{
	/**
	 * May stay null until set; getCount then reports zero rows.
	 */
	private List<StaffEntity> lvStaffEntity;
	private Context mContext;
	
	public PackageDetailAdapter(Context context){
		this.mContext = context;
	}
	
	public List<StaffEntity> getLvStaffEntity() {
		return lvStaffEntity;
	}
	/**
	 * Stores the reference only and does not notify, so the caller must call notifyDataSetChanged
	 * for rows to redraw.
	 */
	public void setLvStaffEntity(List<StaffEntity> lvStaffEntity) {
		this.lvStaffEntity = lvStaffEntity;
	}
	public int getCount() {
		return lvStaffEntity==null?0:lvStaffEntity.size();
	}
	public Object getItem(int position) {
		return lvStaffEntity.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageDetail mPackageDetail;
		// Inflates the row layout and caches its views in a PackageDetail tag only when no
		// recycled view is given.
		if(convertView == null){
			mPackageDetail = new PackageDetail();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_package_detail, null);
			mPackageDetail.txtId = (TextView) convertView.findViewById(R.id.txt_item_pac_id);
			mPackageDetail.txtTime = (TextView) convertView.findViewById(R.id.txt_item_pac_time);
			mPackageDetail.txtName = (TextView) convertView.findViewById(R.id.txt_item_pac_name);
			mPackageDetail.txtAgent = (TextView) convertView.findViewById(R.id.txt_item_pac_agent);
			mPackageDetail.txtNum = (TextView) convertView.findViewById(R.id.txt_item_pac_num);
			mPackageDetail.txtMoney = (TextView) convertView.findViewById(R.id.txt_item_pac_money);
			mPackageDetail.imgFirst = (ImageView) convertView.findViewById(R.id.img_item_pac_first);
			mPackageDetail.imgTop = (ImageView) convertView.findViewById(R.id.img_item_pac_top);
			convertView.setTag(mPackageDetail);
		}else{
			mPackageDetail = (PackageDetail) convertView.getTag();
		}
		// The top image is hidden on the first row only and set on every bind, so recycled rows
		// are corrected.
		if(position == 0){
			mPackageDetail.imgTop.setVisibility(View.GONE);
		}else{
			mPackageDetail.imgTop.setVisibility(View.VISIBLE);
		}
		// Appending "" turns each value into text; a null value shows as the text "null".
		mPackageDetail.txtId.setText(lvStaffEntity.get(position).getBid()+"");
		mPackageDetail.txtTime.setText(lvStaffEntity.get(position).getSdate()+"");
		mPackageDetail.txtName.setText(lvStaffEntity.get(position).getNname()+"");
		mPackageDetail.txtAgent.setText(lvStaffEntity.get(position).getSellername()+"");
		mPackageDetail.txtNum.setText(lvStaffEntity.get(position).getCodeid()+"");
		mPackageDetail.txtMoney.setText(lvStaffEntity.get(position).getMoney()+"");
		// The first marker shows only when bfirst is exactly 1.
		mPackageDetail.imgFirst.setVisibility(lvStaffEntity.get(position).getBfirst()==1?View.VISIBLE:View.GONE);
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class PackageDetail{
		TextView txtId;
		TextView txtTime;
		TextView txtName;
		TextView txtAgent;
		TextView txtNum;
		TextView txtMoney;
		ImageView imgFirst;
		ImageView imgTop;
	}
}
