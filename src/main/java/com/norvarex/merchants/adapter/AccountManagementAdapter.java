/*
 * Binds a list of StaffEntity rows into the account list, one item_account_listview row per entry,
 * reusing row views through a ViewHolder kept in the view tag. Each row shows work number, id,
 * start date, name and remarks. The edit button opens AddAccountActivity with that staff entity,
 * and the checkbox toggles the entity's check flag in place. Check changes reach the caller only
 * through the shared Handler, so the owner of the Handler and the list sees the same mutated
 * entities.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.jingying.account.AddAccountActivity;
import com.norvarex.merchants.model.StaffEntity;

import java.io.Serializable;
import java.util.List;

public class AccountManagementAdapter extends BaseAdapter {
	private List<StaffEntity> mList;
	private Context mContext;
	/**
	 * Gets an empty message with what 10086 when a row becomes checked and 10010 when it becomes
	 * unchecked; the adapter uses it for nothing else.
	 */
	private Handler mHandler;

	public AccountManagementAdapter(Context context, List<StaffEntity> list,
			Handler mHandler) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mHandler = mHandler;
	}

	public List<StaffEntity> getmList() {
		return mList;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller refreshes the list after swapping data.
	 */
	public void setmList(List<StaffEntity> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The list is not null-checked, so a non-null list must be supplied before the adapter is
		// attached.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int num, View convertView, ViewGroup parent) {
		final int current = num;
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_account_listview, null);

			mHolder.txtStaffId = (TextView) convertView
					.findViewById(R.id.text_account_id);
			mHolder.text_Account_Name = (TextView) convertView
					.findViewById(R.id.text_Account_Name);
			mHolder.text_Account_Time = (TextView) convertView
					.findViewById(R.id.text_Account_Time);
			mHolder.text_Account_Position = (TextView) convertView
					.findViewById(R.id.text_Account_Position);
			mHolder.text_Account_Editor = (TextView) convertView
					.findViewById(R.id.text_Account_Editor);
			mHolder.checkBox_Account_Choose = (CheckBox) convertView
					.findViewById(R.id.checkBox_Account_Choose);
			mHolder.txtNum = (TextView) convertView
					.findViewById(R.id.txt_acc_num);
			mHolder.imgItem = (ImageView) convertView
					.findViewById(R.id.img_acc_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final StaffEntity staffEntity = mList.get(num);

		// Position 0 hides imgItem and every later row shows it; both branches are needed because
		// a recycled view keeps the previous row's visibility.
		if (num == 0) {
			mHolder.imgItem.setVisibility(View.GONE);
		} else {
			mHolder.imgItem.setVisibility(View.VISIBLE);
		}

		mHolder.txtNum.setText("工号:" + staffEntity.getWorkno());
		// 员工id
		mHolder.txtStaffId.setText(staffEntity.getAid() + "");

		// A null or empty start date clears the field explicitly, so a recycled row doesn't keep
		// another staff member's date.
		if (staffEntity.getSdate() == null || "".equals(staffEntity.getSdate())) {
			mHolder.text_Account_Time.setText("");
		} else {
			mHolder.text_Account_Time.setText(staffEntity.getSdate() + "");
		}
		// 员工名称
		mHolder.text_Account_Name.setText(staffEntity.getFullname());
		// 员工部门
		mHolder.text_Account_Position.setText(staffEntity.getRemarks());

		// 编辑按钮实现的功能 跳转到 编辑页面
		mHolder.text_Account_Editor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 执行编辑操作，前往到编辑的activity
				Intent intent = new Intent(mContext, AddAccountActivity.class);
				Bundle bundle = new Bundle();
				// Reads mList at click time, so after setmList the clicked position maps to the
				// new list's entry. mContext must be a FragmentActivity for the casts below; the
				// result comes back with request code 100.
				bundle.putSerializable("Staff", (Serializable) mList.get(num));
				intent.putExtras(bundle);
				((FragmentActivity) mContext).startActivityForResult(intent,
						100);
				((FragmentActivity) mContext).overridePendingTransition(
						R.anim.slide_left, R.anim.slide_in_situ);
			}
		});

		// Resets to the unchecked drawable first, because a recycled row may still show the
		// checked image from another entity.
		mHolder.checkBox_Account_Choose
				.setButtonDrawable(R.drawable.guanli_checkbox_false_yy);
		// 判断当前状态，如果是true，设置 选中获取的图片。
		if (staffEntity.isIscheck()) {
			mHolder.checkBox_Account_Choose
					.setButtonDrawable(R.drawable.guanli_checkbox_true_yy);
		}
		// 设置checkBox选择框 按钮回调信息
		mHolder.checkBox_Account_Choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the model flag and writes the same object back at the captured position.
				// Only the button drawable reflects selection; the CheckBox's own checked state is
				// not read.
				staffEntity.setIscheck(!staffEntity.isIscheck());
				mList.set(current, staffEntity);
				if (staffEntity.isIscheck()) {
					((CheckBox) v)
							.setButtonDrawable(R.drawable.guanli_checkbox_true_yy);
					mHandler.sendEmptyMessage(10086);
				} else {
					((CheckBox) v)
							.setButtonDrawable(R.drawable.guanli_checkbox_false_yy);
					mHandler.sendEmptyMessage(10010);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView txtNum; // 编号
		private TextView txtStaffId;// 员工id
		private TextView text_Account_Name;// 员工名称
		private TextView text_Account_Time;// 员工入职时间
		private TextView text_Account_Position; // 员工职位
		private TextView text_Account_Editor;// 员工编辑按钮
		private CheckBox checkBox_Account_Choose;// 选择按钮
		private ImageView imgItem; // 列表顶端 虚线
	}
}
