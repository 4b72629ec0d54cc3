/*
 * Renders withdrawal records in item_withdraw_listview rows. getView reuses a static ViewHolder
 * from the view tag. It writes the time, four money amounts and the bracketed income type. Each
 * amount goes through StringFormatUtil.getDecimal with 2 and gets a ￥ prefix. It then picks label
 * text from two coded string fields: type for the withdrawal method, and showType for which
 * balance the row belongs to.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.WithdrawEntity;
import com.norvarex.util.helper.StringFormatUtil;

import java.util.ArrayList;

//提现记录适配器
public class WithdrawListAdpater extends BaseAdapter {

	private Context context;
	private LayoutInflater myInflater;
	/**
	 * Holds the caller's list as given, not copied. The caller passes a non-null list because
	 * getCount reads its size directly.
	 */
	private ArrayList<WithdrawEntity> listData;

	public WithdrawListAdpater(Context context,
			ArrayList<WithdrawEntity> listData) {
		this.context = context;
		this.myInflater = LayoutInflater.from(this.context);
		this.listData = listData;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_withdraw_listview,
					null);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.shouzhi_listview_tv_time);
			viewHolder.moneyTV = (TextView) convertView
					.findViewById(R.id.shouzhi_listview_tv_acctountrebate);
			viewHolder.chargeTV = (TextView) convertView.findViewById(R.id.tv_charge);
			viewHolder.actualamountTV = (TextView) convertView.findViewById(R.id.tv_actualamount);
			viewHolder.balanceamountTV = (TextView) convertView
					.findViewById(R.id.shouzhi_listview_tv_remaine);
			viewHolder.typeTV = (TextView) convertView
					.findViewById(R.id.lv_type);
			viewHolder.incomeTypeTV = (TextView) convertView.
					findViewById(R.id.tv_income_time);
			viewHolder.tixiangTypeTV = (TextView) convertView.findViewById(R.id.tv_tixiang_type);
			viewHolder.yueTypeTV = (TextView) convertView.findViewById(R.id.tv_yue_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WithdrawEntity withdrawEntity = listData.get(position);
		viewHolder.timeTV.setText(withdrawEntity.getTime());
		viewHolder.moneyTV.setText("￥"+StringFormatUtil.getDecimal(withdrawEntity.getMoney(),2));
		viewHolder.chargeTV.setText("￥"+StringFormatUtil.getDecimal(withdrawEntity.getCharge(),2));
		viewHolder.actualamountTV.setText("￥"+StringFormatUtil.getDecimal(withdrawEntity.getActualamount(),2));
		viewHolder.balanceamountTV
				.setText("￥" +  StringFormatUtil.getDecimal(withdrawEntity.getBalanceamount(),2));
		// The income type is wrapped in brackets, so a value X shows as "(X)".
		viewHolder.incomeTypeTV.setText("(" + withdrawEntity.getIncomeType() + ")");
		// Type "0" labels a password withdrawal (密码提现) and "1" an automatic one (自动提现). Any other
		// value sets no text, so the view keeps what it last showed.
		String typeString = withdrawEntity.getType();
		if("0".equals(typeString)){
			viewHolder.typeTV.setText("密码提现");
		}else if("1".equals(typeString)){
			viewHolder.typeTV.setText("自动提现");
		}
		// showType "1" uses business-balance captions (营业) and "2" uses rebate-balance captions
		// (返利), for both the balance and the withdrawal labels. Other values set neither caption.
		String showType = withdrawEntity.getShowType();
		if("1".equals(showType)){
			viewHolder.yueTypeTV.setText("营业余额:");
			viewHolder.tixiangTypeTV.setText("营业提现:");
		}else if("2".equals(showType)){
			viewHolder.yueTypeTV.setText("返利余额:");
			viewHolder.tixiangTypeTV.setText("返利提现:");
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView timeTV;
		private TextView moneyTV;
		private TextView chargeTV;
		private TextView actualamountTV;
		private TextView balanceamountTV;
		private TextView typeTV;
		private TextView incomeTypeTV;
		private TextView tixiangTypeTV;//提现类型
		private TextView yueTypeTV;//余额类型
	}
}
