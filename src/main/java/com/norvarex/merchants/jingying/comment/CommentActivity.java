/*
 * Shows a paged list of customer comments with their pictures and merchant replies. onCreate makes
 * exactly one first request, in refresh or load mode depending on the refresh extra. After that,
 * pull-to-refresh asks for page 1 again and load-more asks for the page after currentPage. Each
 * successful reply is parsed into CommentEntity objects appended to mList, the same list object
 * given to the adapter. The empty-data image is shown or hidden after every successful callback.
 */
package com.norvarex.merchants.jingying.comment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.CommentAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.CommentEntity;
import com.norvarex.merchants.model.CommentEntityPic;
import com.norvarex.merchants.model.CommentEntityTwo;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

	/**
	 * Handed to the adapter in initView; GetComment changes this same list object and then
	 * notifies the adapter.
	 */
	private ArrayList<CommentEntity> mList = new ArrayList<CommentEntity>();
	private CommentAdapter mAdapter;
	private TitleLayout titleLayout;
	private AutoListView mListView;
	private ImageView imgDataImg;
	/**
	 * Sent as count with every request and also given to the list view through setPageSize.
	 */
	private int count = 10; // 每页条数
	/**
	 * Only read, so it stays 1; the first request and every refresh ask for this page.
	 */
	private int page = 1;
	/**
	 * Last page that loaded successfully; a failed load leaves it unchanged. Example: after page 2
	 * loads, load-more requests page 3; if that fails, the next load-more requests page 3 again.
	 */
	private int currentPage = 1;
	/**
	 * Scratch holders; each loop iteration assigns a new object, so the entries stored in the
	 * lists stay distinct.
	 */
	private CommentEntity mEntity;
	private CommentEntityTwo mItemEntity;
	private CommentEntityPic mPicEntity;
	private Bundle getBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_comment_comment);
		initView();
		Bundle extras = this.getIntent().getExtras();
		// getInt returns 0 when the key is missing. Example: with no extras or refresh 0, page 1
		// loads here in load mode; with refresh 1 this is skipped and getRefresh loads page 1 in
		// refresh mode, so only one of the two calls runs.
		if (extras == null || 1 != extras.getInt("refresh")) {
			GetComment(page, false);
		}
		getRefresh();
	}

	private void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		mListView = (AutoListView) findViewById(R.id.vilidation_listview);
		imgDataImg = (ImageView) findViewById(R.id.com_not_data_img);

		mListView.setPageSize(count);

		titleLayout.getTitleTextView().setText("点评列表");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setVisibility(View.GONE);
		titleLayout.getRightImageView().setVisibility(View.GONE);

		mAdapter = new CommentAdapter(context, mList, mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// 刷新加载监听
		mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 1; on success it clears mList and sets currentPage
				// back to 1.
				GetComment(page, true);
			}
		});
		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				GetComment(currentPage + 1, false);
			}
		});
	}

	private void getRefresh() {
		getBundle = this.getIntent().getExtras();
		if (getBundle != null) {
			int refresh = getBundle.getInt("refresh");
			if (1 == refresh) {
				GetComment(page, true);
			}
		}
	}

	// 点评列表
	private void GetComment(final int pageNum, final boolean isRefresh) {
		dialogView.showWaitProgerssDialog(true);

		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest bRequest = CommInterface.getBasicRequestParams(context);
		bRequest.put("count", "" + count);
		bRequest.put("page", "" + pageNum);
		Log.e("Request", bRequest.get().toString());
		sClient.doPost("http://merchant-api.example/sellerService/commentlist", bRequest, new CallBack() {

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
						// currentPage moves only after a state-100 reply and before parsing, so it
						// advances even if a later item fails to parse.
						currentPage = pageNum;
						JSONObject Object = jsonObject.getJSONObject("response");
						// mList is cleared only once refreshed data has arrived, so the old rows
						// remain during the request and after a failure.
						if (isRefresh) {
							mList.clear();
							mListView.onRefreshComplete();
						} else {
							mListView.onLoadComplete();
						}
						// A null or missing comments value reports a result size of 0 instead of
						// throwing.
						if (!Object.isNull("comments")) {
							JSONArray array = Object.getJSONArray("comments");
							// 评论
							for (int i = 0; i < array.length(); i++) {
								L.d("array.length()=" + array.length());
								JSONObject object = array.getJSONObject(i);
								// 实体类传参
								mEntity = new CommentEntity();

								mEntity.setCid(object.getInt("cid"));
								mEntity.setUid(object.getInt("uid"));
								mEntity.setNname(object.getString("nname"));
								mEntity.setSdate(object.getString("sdate"));
								mEntity.setContent(object.getString("content"));
								mEntity.setNumber(object.getInt("number"));
								mEntity.setFbranch(object.getInt("fbranch"));
								mEntity.setHbranch(object.getInt("hbranch"));
								mEntity.setJbranch(object.getInt("jbranch"));
								mEntity.setKbranch(object.getInt("kbranch"));
								mEntity.setTotal(object.getInt("total"));
								mEntity.setPiccount(object.getInt("piccount"));
								mEntity.setPraisecount(object
										.getInt("praisecount"));

								// 图片
								JSONArray array2 = object.getJSONArray("pic");
								ArrayList<CommentEntityPic> piclist = new ArrayList<CommentEntityPic>();
								for (int j = 0; j < array2.length(); j++) {
									JSONObject object2 = array2
											.getJSONObject(j);
									// 实体类传参
									mPicEntity = new CommentEntityPic();

									mPicEntity.setId(object2.getInt("id"));
									mPicEntity.setPicname(object2
											.getString("picname"));
									// 缩略图
									if("".equals(object2.getString("picsurl"))){
										mPicEntity.setPicsurl(object2
												.getString("picurl").replace(" ",""));
									}else{
										mPicEntity.setPicsurl(object2
												.getString("picsurl").replace(" ",""));
									}
									// 原图
									if("".equals(object2.getString("picurl"))){
										mPicEntity.setPicurl(object2
												.getString("picsurl").replace(" ",""));
									}else{
										mPicEntity.setPicurl(object2
												.getString("picurl").replace(" ",""));
									}
									mPicEntity.setSdate(object2
											.getString("sdate"));
									mPicEntity.setPid(object2.getInt("pid"));

									piclist.add(mPicEntity);
								}
								Log.e("piclist====", piclist.toString() + "");
								mEntity.setmPicList(piclist);

								// 商家回复
								JSONArray array3 = object.getJSONArray("reply");
								ArrayList<CommentEntityTwo> list = new ArrayList<CommentEntityTwo>();
								Log.e("array3.length()====", array3.length()
										+ "");
								// Example: replies r1, r2, r3 from the server end up in the list
								// as r3, r2, r1.
								for (int j = 0; j < array3.length(); j++) {
									JSONObject object3 = array3
											.getJSONObject(j);
									// 实体类传参
									mItemEntity = new CommentEntityTwo();
									mItemEntity.setContent(object3
											.getString("content"));
									mItemEntity.setSdate(object3
											.getString("sdate"));
									list.add(0, mItemEntity);  // 倒序放入回复
								}
								mEntity.setmItemList(list);
								mList.add(mEntity);
							}

							Log.e("mList.toString()====", mList.toString() + "");
							// Passes the number of comments in this page alone, not the total held
							// in mList.
							mListView.setResultSize(array.length());
							mAdapter.notifyDataSetChanged();
						} else {
							mListView.setResultSize(0);
						}
					} else {
						// A non-100 state still ends the refresh or load state before the server's
						// info text is shown, and mList is left as it was.
						if (isRefresh) {
							mListView.onRefreshComplete();
						} else {
							mListView.onLoadComplete();
						}
						ToastHelper.showToast(context, jsonObject.getString("info").toString(), Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					// Comments appended to mList before the failing item stay there, and
					// notifyDataSetChanged is not reached for them because it comes after the
					// loop; the wait dialog was already dismissed above.
					dialogView.dimissWaitDialog();
					Log.e("解析失败", e + "");
					e.printStackTrace();
				}
				// Runs after success, an error state and a parse failure alike; a count of 2 or
				// fewer rows shows the empty-data image, while 3 hides it.
				if (mListView.getCount() <= 2) {
					imgDataImg.setVisibility(View.VISIBLE);
				} else {
					imgDataImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// Ends whichever of refresh or load was running and shows a generic toast, leaving
				// mList and currentPage unchanged.
				dialogView.dimissWaitDialog();
				if (isRefresh) {
					mListView.onRefreshComplete();
				} else {
					mListView.onLoadComplete();
				}
				ToastHelper.showToast(context, "响应失败", Toast.LENGTH_LONG);
				Log.e("响应失败", error);

			}

		});
	}

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View view) {


	}

}
