/*
 * Renders InComeEntity records into item_income_listview rows, reusing inflated rows through a
 * ViewHolder kept in the view tag. For each row, getView first resets the type label's colours,
 * the row background and the label and amount texts. It then uses the entity's type string to
 * choose a label, styling and amount for types "0", "1", "3" and "4". Any other type leaves the
 * label and amount blank. Name, time, consumption amount and an arrival status are filled for
 * every row, and the top image is hidden only on the first row.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.InComeEntity;

import java.util.ArrayList;

public class InComeListAdapter extends BaseAdapter {
	private LayoutInflater myInflater;
	private Context context;
	private ArrayList<InComeEntity> inComeList;

	/**
	 * The list is held by reference and must not be null, because getCount calls size on it
	 * directly.
	 */
	public InComeListAdapter(Context context, ArrayList<InComeEntity> inComes) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.inComeList = inComes;
	}

	@Override
	public int getCount() {
		return inComeList.size();
	}

	@Override
	public Object getItem(int position) {
		return inComeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows take them
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.item_income_listview, null);
			viewHolder.topImageView = (ImageView) convertView.findViewById(R.id.iv_top);
			viewHolder.parentLayout=(LinearLayout)convertView.findViewById(R.id.parent_layout);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_name);
			viewHolder.cmoneyTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_money);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_time);
			viewHolder.yingyeMoneyTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_money1);
			viewHolder.yingyeTypeTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_type);
			viewHolder.yingyeStutasTextView = (TextView) convertView.findViewById(R.id.inc_listview_tv_stutas);
			viewHolder.goteTextView = (ImageView) convertView.findViewById(R.id.inc_tv_go);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set back to visible before the position check, because a recycled view
		// that was last used at position 0 would otherwise stay hidden on a later row.
		viewHolder.topImageView.setVisibility(View.VISIBLE);
		if (position == 0) {
			viewHolder.topImageView.setVisibility(View.GONE);
		}
		InComeEntity inComeEntity = inComeList.get(position);
		String typesString = inComeEntity.getType();
		// Default colours, background and empty texts are applied before the type branch, so the
		// white text and drawable background from a type 3 or 4 row do not carry over when the
		// view is reused for a type 0, 1 or unknown row.
		viewHolder.yingyeTypeTextView.setBackgroundResource(R.color.income_item);
		viewHolder.yingyeTypeTextView.setTextColor(context.getResources().getColor(R.color.thrid_font_color));
		viewHolder.parentLayout.setBackgroundResource(R.color.income_item);
		viewHolder.yingyeTypeTextView.setText("");
		viewHolder.yingyeMoneyTextView.setText("");
		// 返利收入（收入项）
		if ("0".equals(typesString)) {
			viewHolder.yingyeTypeTextView.setText("返利收入");
			viewHolder.goteTextView.setVisibility(View.GONE);
			viewHolder.yingyeMoneyTextView.setText(inComeEntity.getYongjinMoney());
		}
		// 本店营收
		else if ("1".equals(typesString)) {
			viewHolder.yingyeTypeTextView.setText("本店营收");
			viewHolder.goteTextView.setVisibility(View.GONE);
			viewHolder.yingyeMoneyTextView.setText(inComeEntity.getYongjinMoney());
		}
		// 订单返利
		else if ("3".equals(typesString)) {
			viewHolder.yingyeTypeTextView.setText("订单返利");
			viewHolder.goteTextView.setVisibility(View.GONE);
			// Types 3 and 4 both replace the label's colour background with a drawable and switch
			// its text to white; only these two branches change that styling.
			viewHolder.yingyeTypeTextView.setBackgroundResource(R.drawable.tv_fanli_bg);
			viewHolder.yingyeTypeTextView.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.yingyeMoneyTextView.setText(inComeEntity.getYongjinMoney());
		}
		// 平台补贴
		else if ("4".equals(typesString)) {
			viewHolder.yingyeTypeTextView.setText("平台补贴");
			viewHolder.goteTextView.setVisibility(View.GONE);
			viewHolder.yingyeTypeTextView.setBackgroundResource(R.drawable.tv_zengsong_bg);
			viewHolder.yingyeTypeTextView.setTextColor(context.getResources().getColor(R.color.white));
			// Only type 4 changes the whole row's background, which the reset above returns to the
			// normal item colour for every other row.
			viewHolder.parentLayout.setBackgroundResource(R.color.income_item2);
			viewHolder.yingyeMoneyTextView.setText(inComeEntity.getYongjinMoney());
		}
		viewHolder.nameTextView.setText(inComeEntity.getName());
		viewHolder.timeTextView.setText(inComeEntity.getTime());
		// The consumption amount follows a fixed label and currency sign, for example "消费 ：￥
		// 25.00" for an amount of "25.00"; a null amount shows as null.
		viewHolder.cmoneyTextView.setText("消费 ：￥ " + inComeEntity.getConsumeMoney());
		String stutaString = inComeEntity.getIsAccount();
		// Only the exact string "1" counts as arrived; null or any other value, such as "0" or
		// "2", shows the not-arrived text.
		if ("1".equals(stutaString)) {
			// 1代表 已到账
			viewHolder.yingyeStutasTextView.setText("已到账");
		} else {
			// 其他是 未到账
			viewHolder.yingyeStutasTextView.setText("未到账");
		}
		return convertView;
	}

	/**
	 * Caches one row's child views, stored as the row view's tag.
	 */
	class ViewHolder {
		private ImageView topImageView;
		private LinearLayout parentLayout;
		private TextView nameTextView;
		private TextView cmoneyTextView;
		private TextView timeTextView;
		private TextView yingyeTypeTextView;
		private TextView yingyeMoneyTextView;
		private TextView yingyeStutasTextView;
		private ImageView goteTextView;
	}

}
