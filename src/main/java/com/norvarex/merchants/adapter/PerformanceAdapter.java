/*
 * Feeds a list of staff performance records into a list view. The owner hands the records over
 * through setLtPerformance, and getCount, getItem and getView all read that same list by position.
 * getView inflates item_staff_performance only when no recycled row is given, caches its child
 * views in a Staff holder stored as the view tag, and then fills in name, work number, remarks and
 * the two counts for the row. Until a list is set, the adapter reports zero rows.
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
import com.norvarex.merchants.model.StaffPerformanceEntity;

import java.util.List;

/**
 * 员工绩效Adapter
 *
 */
public class PerformanceAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Null until setLtPerformance is called. The setter keeps the caller's list reference, so
	 * getView reads whatever that list holds; the owner calls notifyDataSetChanged itself after
	 * changing it.
	 */
	private List<StaffPerformanceEntity> ltPerformance;

	public PerformanceAdapter(Context mContext){
		this.mContext = mContext;
	}

	public List<StaffPerformanceEntity> getLtPerformance() {
		return ltPerformance;
	}

	public void setLtPerformance(List<StaffPerformanceEntity> ltPerformance) {
		this.ltPerformance = ltPerformance;
	}
	
	

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows before data arrives.
		return ltPerformance==null?0:ltPerformance.size();
	}

	@Override
	public Object getItem(int position) {
		return ltPerformance.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Staff staff = null;
		if(convertView==null){
			staff = new Staff();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff_performance, null);
			staff.txtName = (TextView) convertView.findViewById(R.id.txt_staff_name);
			staff.txtWorkno = (TextView) convertView.findViewById(R.id.txt_staff_workno);
			staff.txtRemarks = (TextView) convertView.findViewById(R.id.txt_staff_remarks);
			staff.txtUsercount = (TextView) convertView.findViewById(R.id.txt_staff_ord);
			staff.txtTodayorder = (TextView) convertView.findViewById(R.id.txt_staff_tod);
			
			staff.imgXia = (ImageView) convertView.findViewById(R.id.img_item_per_xia);
			convertView.setTag(staff);
		}else{
			staff = (Staff) convertView.getTag();
		}
		
		// The first row never shows the img_item_per_xia image and every other row does. Both
		// branches set visibility because a recycled row may come from another position.
		if(position == 0){
			staff.imgXia.setVisibility(View.GONE);
		}else{
			staff.imgXia.setVisibility(View.VISIBLE);
		}
		staff.txtName.setText(ltPerformance.get(position).getFullname());
		staff.txtWorkno.setText(ltPerformance.get(position).getWorkno());
		staff.txtRemarks.setText(ltPerformance.get(position).getRemarks());
		staff.txtUsercount.setText(ltPerformance.get(position).getUsercount());
		staff.txtTodayorder.setText(""+ltPerformance.get(position).getTodayorder());
		return convertView;
	}
	
	class Staff{
		private TextView  txtName;
		private TextView  txtWorkno;
		private TextView  txtRemarks;
		private TextView  txtUsercount;
		private TextView txtTodayorder;
		private ImageView imgXia;
	}

}
