/*
 * Renders customer comments. Each row shows nickname, content and time, a nested reply list driven
 * by its own CommentAdapterTwo, and up to three thumbnails loaded through a Volley ImageLoader
 * backed by BitmapCache. Tapping the image area opens ShowImageActivity with every full-size
 * picture URL. The reply button opens ReplyCommentActivity with the comment's ids, text and
 * pictures, unless the comment's number is above zero. Rows are recycled via a ViewHolder in the
 * view tag, so getView resets every thumbnail and container before filling them from the current
 * entity.
 */
package com.norvarex.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.function.ShowImageActivity;
import com.norvarex.merchants.jingying.comment.ReplyCommentActivity;
import com.norvarex.merchants.model.CommentEntity;
import com.norvarex.merchants.model.CommentEntityPic;
import com.norvarex.util.cache.BitmapCache;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.listview.MyListView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommentEntity> mList;
	private ListView mListView;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private ArrayList<String> ltImage;
	private CommentAdapterTwo mAdapter;
	private String pathstring1;

	public CommentAdapter(Context mContext, ArrayList<CommentEntity> List,
			ListView mListView) {
		super();
		this.mContext = mContext;
		this.mList = List;
		this.mListView = mListView;
		// These fields are still null when the constructor runs, so each adapter builds its own
		// request queue and image loader, shared by all of its rows.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mContext);
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}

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

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_listview, null);

			mHolder.Comment_name = (TextView) convertView
					.findViewById(R.id.text_Comment_item_name);
			mHolder.Comment_content = (TextView) convertView
					.findViewById(R.id.text_Comment_item_content);
			mHolder.Comment_time = (TextView) convertView
					.findViewById(R.id.text_Comment_item_time);
			mHolder.Comment_reply = (TextView) convertView
					.findViewById(R.id.text_Comment_item_reply);

			mHolder.Comment_pic1 = (NetworkImageView) convertView
					.findViewById(R.id.imageView_Comment_item_pic1);
			mHolder.Comment_pic2 = (NetworkImageView) convertView
					.findViewById(R.id.imageView_Comment_item_pic2);
			mHolder.Comment_pic3 = (NetworkImageView) convertView
					.findViewById(R.id.imageView_Comment_item_pic3);
			mHolder.Comment_pic4 = (LinearLayout) convertView
					.findViewById(R.id.layout_imageView_Comment_item_pics);
			mHolder.mTwoAutoListView = (MyListView) convertView
					.findViewById(R.id.vilidation_listview_two);
			// 小图显示图片父控件
			mHolder.layImageView = (LinearLayout) convertView
					.findViewById(R.id.layout_Comment_item_content);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final CommentEntity mEntity = mList.get(position);

		mHolder.Comment_name.setText(mEntity.getNname() );
		mHolder.Comment_content.setText(mEntity.getContent() );
		mHolder.Comment_time.setText(mEntity.getSdate() );

		// A new reply adapter is built on every bind and overwrites the field. The
		// notifyDataSetChanged calls in the loop below therefore act on the adapter of the row
		// being bound.
		mAdapter = new CommentAdapterTwo(mContext, mEntity.getmItemList(),
				mHolder.mTwoAutoListView);
		mHolder.mTwoAutoListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// getmPicList() is dereferenced here and below without a null check, so every entity needs
		// a non-null picture list.
		Log.e("piclist.size()==", mEntity.getmPicList().size() + "");
		Log.e("piclist.toString()==", mEntity.getmPicList().toString() + "");

		// Resets the recycled row: both image containers are hidden, and all three thumbnails are
		// made visible with a null URL so earlier images are dropped. A slot with no matching
		// picture stays in this reset state.
		mHolder.Comment_pic4.setVisibility(View.GONE);
		mHolder.layImageView.setVisibility(View.GONE);
		mHolder.Comment_pic1.setVisibility(View.VISIBLE);
		mHolder.Comment_pic1.setImageUrl(null, imageLoader);
		mHolder.Comment_pic2.setVisibility(View.VISIBLE);
		mHolder.Comment_pic2.setImageUrl(null, imageLoader);
		mHolder.Comment_pic3.setVisibility(View.VISIBLE);
		mHolder.Comment_pic3.setImageUrl(null, imageLoader);
		ltImage = new ArrayList<String>();

		// Collects full-size URLs into ltImage and puts each thumbnail URL into the slot matching
		// its index; entries past index 2 only add to ltImage. Example: three pictures whose
		// second thumbnail is empty give pic1 and pic3 loaded and pic2 hidden. Comment_pic4 is
		// also shown, because the third thumbnail is non-empty.
		for (int i = 0; i < mEntity.getmPicList().size(); i++) {
			// 大图
			ltImage.add(mEntity.getmPicList().get(i).getPicurl());
			// pathstring1 小图
			pathstring1 = mEntity.getmPicList().get(i).getPicsurl();
			if (i == 0) {
				// Only an empty string hides the slot; a null thumbnail URL fails this test and
				// goes to setImageUrl.
				if ("".equals(pathstring1)) {
					mHolder.Comment_pic1.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				} else {
					mHolder.Comment_pic1.setImageUrl(pathstring1, imageLoader);
					mHolder.Comment_pic1
							.setErrorImageResId(R.drawable.default_image1);
					mHolder.Comment_pic1
							.setDefaultImageResId(R.drawable.default_image1);
				}
			}
			
			
			if (1 == i) {
				if ("".equals(pathstring1)) {
					mHolder.Comment_pic2.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				} else {
					mHolder.Comment_pic2.setTag(pathstring1);
					mHolder.Comment_pic2.setImageUrl(pathstring1, imageLoader);
					mHolder.Comment_pic2
							.setErrorImageResId(R.drawable.default_image1);
					mHolder.Comment_pic2
							.setDefaultImageResId(R.drawable.default_image1);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			
			if (2 == i) {
				if ("".equals(pathstring1)) {
					mHolder.Comment_pic3.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				} else {
					mHolder.Comment_pic3.setTag(pathstring1);
					mHolder.Comment_pic3.setImageUrl(pathstring1, imageLoader);
					mHolder.Comment_pic3
							.setErrorImageResId(R.drawable.default_image1);
					mHolder.Comment_pic3
							.setDefaultImageResId(R.drawable.default_image1);
					// Comment_pic4 becomes visible only here, so it stays hidden unless a third
					// picture with a non-empty thumbnail exists.
					mHolder.Comment_pic4.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			// 有小图时显示小图的父控件
			if ( !"".equals(pathstring1)) {
				mHolder.layImageView.setVisibility(View.VISIBLE);
			}
		}

		// 回复评论按钮
		mHolder.Comment_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only comments whose number is zero or less open the reply screen; otherwise the
				// already-replied toast is shown. The Activity cast requires mContext to be an
				// Activity.
				if (mEntity.getNumber() <= 0) {
					Intent intent = new Intent(mContext,
							ReplyCommentActivity.class);
					Bundle putbundle = new Bundle();
					// 需要传过去的对象
					putbundle.putInt("cid", mEntity.getCid());
					putbundle.putInt("uid", mEntity.getUid());
					putbundle.putString("nname", mEntity.getNname() );
					putbundle.putString("content", mEntity.getContent() );
					// 大图list
					putbundle.putSerializable("images",
							mEntity.getmPicList());
					intent.putExtras(putbundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_left, R.anim.slide_in_situ);
				} else {
					ToastHelper.showToast(mContext, "已回复", Toast.LENGTH_LONG);
				}

			}
		});
		 
		 //将图片父控件添加点击事件 显示大图，点击小图也能显示大图的效果
		mHolder.layImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Rebuilds the URL list from this entity at click time instead of using
						// ltImage, because ltImage is replaced on every later getView call.
						ArrayList<String> images = new ArrayList<String>();
						for (int i = 0; i < mEntity.getmPicList().size(); i++) {
							images.add(mEntity.getmPicList().get(i).getPicurl());
						}
						Intent intent = new Intent(mContext,ShowImageActivity.class);
						intent.putStringArrayListExtra("imgpaths", images);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);		
					}
				});

		return convertView;
	}

	class ViewHolder {
		private TextView Comment_name; // 用户昵称
		private TextView Comment_time; // 用户时间
		private TextView Comment_content; // 用户评论内容
		private TextView Comment_reply; // 回复评论按钮

		private MyListView mTwoAutoListView;// 回复listview
		private NetworkImageView Comment_pic1; // 缩略图
		private NetworkImageView Comment_pic2; // 缩略图
		private NetworkImageView Comment_pic3; // 缩略图
		// 图片总的父控件
		private LinearLayout Comment_pic4;

		// 图片父控件，点击显示大图
		private LinearLayout layImageView;
	}
}
