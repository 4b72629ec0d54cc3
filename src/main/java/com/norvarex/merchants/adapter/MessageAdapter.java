/*
 * Binds message entities to recycled list rows and lets each row delete its message on the server.
 * getView fills a row from the entity at its position and wires the row's delete area. A tap shows
 * the caller's wait dialog and calls deleteData, whose callback dismisses that dialog. On server
 * state 100 the callback drops the matching entry from messageList and redraws through
 * updateListView. The adapter holds the caller's list by reference, so removals here also change
 * that list.
 */
package com.norvarex.merchants.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.MessageEntity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageload.ImageLoadUtils;
import com.norvarex.util.myview.RoundImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MessageEntity> messageList;
	private ImageLoadUtils iLoadUtils;
	/**
	 * Wait dialog owned by the caller; it is shown before each delete request and dismissed in
	 * both the success and failure callbacks.
	 */
	private DialogView dialogView;

	public MessageAdapter(Context mContext,ArrayList<MessageEntity> messageList, DialogView dialogView) {
		this.mContext=mContext;
		this.messageList=messageList;
		iLoadUtils=new ImageLoadUtils(mContext);
		this.dialogView = dialogView;
	}
	
	/**
	 * Swaps in the given list reference, not a copy, and redraws; deleteData passes the same list
	 * back in after removing from it.
	 */
	public void updateListView(ArrayList<MessageEntity> messageList) {
		this.messageList=messageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		// A null view means there is no recycled row, so the layout is inflated once and its child
		// views are cached in a ViewHolder tag that recycled rows reuse.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_message_listview, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.message_title);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.message_time);
			viewHolder.tvSubTitle = (TextView) view.findViewById(R.id.message_subtitle);
			viewHolder.imgIcon = (RoundImageView) view.findViewById(R.id.message_img);
			viewHolder.imgState = (ImageView) view.findViewById(R.id.message_icon);
			viewHolder.deleteLayout=(LinearLayout) view.findViewById(R.id.message_delete_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final  MessageEntity messageEntity=messageList.get(position);
		viewHolder.tvTitle.setText(messageEntity.getM_title());
		viewHolder.tvTime.setText(messageEntity.getM_date());
		viewHolder.tvSubTitle.setText(messageEntity.getM_subtitle());
		// Null and empty image values both show the default drawable: for null, "".equals returns
		// false and the second test then fails.
		if (!"".equals(messageEntity.getM_img()) && messageEntity.getM_img() != null) {
			iLoadUtils.loadBitmaps(viewHolder.imgIcon , messageEntity.getM_img());
		} else {
			viewHolder.imgIcon.setImageResource(R.drawable.masseg_dafualt);
		}
		// Only the exact state "0" shows the state icon; any other value, null included, hides it,
		// which also clears an icon left on a recycled row.
		if ("0".equals(messageEntity.getM_state())) {
			viewHolder.imgState.setVisibility(View.VISIBLE);
		}else {
			viewHolder.imgState.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so a recycled row deletes the entity it now
		// shows, not the one it first held.
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int id = messageEntity.getM_id();
				dialogView.showWaitProgerssDialog(true);
				deleteData(id , position);
			}
		});
		return view;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvSubTitle;
		RoundImageView imgIcon;
		ImageView imgState;
		LinearLayout deleteLayout;
	}
	
	/**
	 * Posts the message id to the delete service. The wait dialog is dismissed before the reply is
	 * parsed, so it also closes on malformed JSON; a failure only dismisses and logs.
	 */
	private void deleteData(final int m_id , final int index ) {
		SGHttpClient sClient = new SGHttpClient(mContext);
		BaseRequest baseRequest = CommInterface
				.getBasicRequestParams2(mContext);
		baseRequest.put("id", m_id+"");
		Log.e("Request", baseRequest.get().toString());
		sClient.doPost("http://api.merchant.example/sellerService/messdel", baseRequest,
				new CallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("请求成功", content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("state") == 100) {
								Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
								// Removes the first entry with a matching id instead of using the
								// index, so the right row goes even if the list shifted after the
								// tap; with no match the list still redraws.
								for (int i = 0; i < messageList.size(); i++) {
									if (messageList.get(i).getM_id() == m_id) {
										messageList.remove(i);
										break;
									}
								}
								updateListView(messageList);
							} else {
								Toast.makeText(mContext, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						dialogView.dimissWaitDialog();
						Log.e("响应失败", error);

					}
				});
	}
}
