/*
 * Turns a list of StaffEntity records into rows of the item_give_bonus layout and reuses inflated
 * rows through a holder stored in each row's tag. The constructor takes only the context, so the
 * list comes later through setLtStaff, and getCount reports zero until then. For each row, the
 * entity's type sets the button label and whether the time field and a layout group are shown.
 * Type 0 hides both and labels the button for deleting. Any other type shows them and labels it
 * for adding.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.StaffEntity;

import java.util.List;

public class GiveBonusAdapter extends BaseAdapter {

	private Context mContext;
	private List<StaffEntity> ltStaff;
	
	public GiveBonusAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows before setLtStaff has
		// supplied one.
		return ltStaff == null ? 0 : ltStaff.size();
	}

	@Override
	public Object getItem(int position) {
		return ltStaff.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Staff mStaff;
		// A new row is inflated and its child views looked up only once; the holder is stored as
		// the tag so later reuse of the same view skips every findViewById call.
		if (convertView == null) {
			mStaff = new Staff();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_give_bonus, null);
			mStaff.txtWorkno = (TextView) convertView.findViewById(R.id.txt_bon_workno);
			mStaff.txtTime = (TextView) convertView.findViewById(R.id.txt_bon_time);
			mStaff.txtName = (TextView) convertView.findViewById(R.id.txt_bon_name);
			mStaff.txtRemarks = (TextView) convertView.findViewById(R.id.txt_bon_remarks);
			mStaff.txtPhone = (TextView) convertView.findViewById(R.id.txt_bon_phone);
			
			mStaff.btnAdd = (Button) convertView.findViewById(R.id.txt_bon_add);
			mStaff.lay1 = (LinearLayout) convertView.findViewById(R.id.lay_bon1);
			convertView.setTag(mStaff);
		} else {
			mStaff = (Staff) convertView.getTag();
		}
		
		// Both branches set the label and both visibilities, because a recycled row may still
		// carry the state of an entity of the other type.
		if (ltStaff.get(position).getType() == 0) {
			mStaff.btnAdd.setText("删 除");
			mStaff.lay1.setVisibility(View.GONE);
			mStaff.txtTime.setVisibility(View.GONE);
		} else {
			mStaff.btnAdd.setText("添 加");
			mStaff.lay1.setVisibility(View.VISIBLE);
			mStaff.txtTime.setVisibility(View.VISIBLE);
		}
		

		// Appending "" turns each value into a string, so numeric fields become text and a null
		// field shows as the literal text null.
		mStaff.txtWorkno.setText(ltStaff.get(position).getWorkno() + "");
		mStaff.txtTime.setText(ltStaff.get(position).getSdate() + "");
		mStaff.txtName.setText(ltStaff.get(position).getNname() + "");
		mStaff.txtRemarks.setText(ltStaff.get(position).getRemarks() + "");
		mStaff.txtPhone.setText(ltStaff.get(position).getPhone() + "");
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so a recycled row can be refilled without searching its view
	 * tree again.
	 */
	class Staff{
		private TextView txtWorkno;
		private TextView txtTime;
		private TextView txtName;
		private TextView txtRemarks;
		private TextView txtPhone;
		private Button btnAdd;
		private LinearLayout lay1;
		
	}
	
	/**
	 * Only the reference is kept, so later changes to the caller's list show up here; the view
	 * refreshes only after notifyDataSetChanged, which this method does not call.
	 */
	public void setLtStaff(List<StaffEntity> ltStaff) {
		this.ltStaff = ltStaff;
	}


}
