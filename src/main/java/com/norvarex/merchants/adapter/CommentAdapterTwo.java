/*
 * Lists the replies under one comment, each row showing the reply content and its sdate. The
 * constructor also hides the ListView it is given when the list is empty and shows it otherwise,
 * so visibility is decided once, from the list size at construction.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.CommentEntityTwo;

import java.util.ArrayList;

/**
 * 一条评论下的商家回复列表；没有回复时隐藏所在的列表
 */
public class CommentAdapterTwo extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommentEntityTwo> mList;

	public CommentAdapterTwo(Context mContext, ArrayList<CommentEntityTwo> list, ListView mListView) {
		this.mContext = mContext;
		this.mList = list;
		// No other method touches the ListView, so replies added or removed later do not change
		// this visibility.
		mListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Inflation and both findViewById lookups happen once per new row, and recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_listview_two, null);
			mHolder.contentTextView = (TextView) convertView.findViewById(R.id.text_Comment_item_reply_content);
			mHolder.timeTextView = (TextView) convertView.findViewById(R.id.text_Comment_item_reply_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CommentEntityTwo entity = mList.get(position);
		mHolder.contentTextView.setText(entity.getContent());
		mHolder.timeTextView.setText(entity.getSdate());
		return convertView;
	}

	class ViewHolder {
		private TextView contentTextView;
		private TextView timeTextView;
	}
}
