/*
 * Shows a paged list of members for one date taken from the launching intent. onCreate reads that
 * date, then initViews wires the list view and sends the first request. Pull-to-refresh asks for
 * page 1 again, while load-more asks for currentPage + 1. getMemberData posts count, date, page
 * and an empty search, and hands a state-100 reply to parseData, which clears dataList on refresh
 * or appends to it on load before notifying the adapter. Every outcome ends in imgChange, so the
 * empty-data image follows whether dataList holds rows.
 */
package com.norvarex.merchants.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.MemberAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.MemberEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends BaseActivity{
	protected static final String LOG_TAG = "MemberActivity";
	
	private TitleLayout titleLayout;
	
	private RelativeLayout relativeLayout;
	private ImageView nullimageView;
	
	private String timeString;
	private AutoListView listView;
	private MemberAdapter mAdapter;
	private TextView numTextView;

	/**
	 * Shared with mAdapter and only changed in place, never reassigned, so the adapter always sees
	 * the rows parseData adds.
	 */
	private ArrayList<MemberEntity> dataList = new ArrayList<MemberEntity>();
	/**
	 * 请求数据集合大小
	 */
	private int count = 15;
	/**
	 * 请求页数
	 */
	private int page = 1;
	/**
	 * 当前页
	 */
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_member);
		timeString = this.getIntent().getStringExtra("time");
		// A missing extra becomes an empty string, so the date field is never null in the request.
		if (timeString==null) {
			timeString="";
		}
		initViews();
	}
	private void initViews() {
		titleLayout = (TitleLayout)findViewById(R.id.top);
		relativeLayout = (RelativeLayout)findViewById(R.id.income_top_layout);
		relativeLayout.setVisibility(View.GONE);
		nullimageView = (ImageView)findViewById(R.id.img_data_null);
		listView = (AutoListView)findViewById(R.id.member_listview);
		listView.setPageSize(count);
		titleLayout.getTitleTextView().setText("会员列表");
		// The wait dialog shown here is dismissed in both onSuccess and onFail.
		dialogView.showWaitProgerssDialog(true);
		getMemberData("",timeString,page,true);
		
		// The adapter wraps the same dataList that parseData fills.
		mAdapter = new  MemberAdapter(context, dataList);
		listView.setAdapter(mAdapter);
		
		 listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getMemberData("",timeString,page,true);
				}
			});

			listView.setOnLoadListener(new AutoListView.OnLoadListener() {
				@Override
				public void onLoad() {
					getMemberData("",timeString,currentPage+1,false);
					
				}
			});
		
	}
	
	/**
	 * 网络请求会员列表
	 * @param search
	 * @param time
	 * @param pageNum
	 * @param isRefresh
	 */
	private void getMemberData(String search,String time,final int pageNum,final boolean isRefresh){
		
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("count", count+"");
		baseRequest.put("date", time);
		baseRequest.put("page", pageNum+"");
		baseRequest.put("search", search);
		Log.e("MemberActivityRequest", "userlist request sent");
		sClient.doPost("https://seller.example/sellerService/userlist", baseRequest, new CallBack(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("MemberActivity请求成功", content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int state = jsonObject.getInt("state");
					// Only state 100 parses the response and advances currentPage; any other state
					// shows the server's info text and just ends the pending refresh or load.
					if (state == 100) {
						currentPage = pageNum;
						JSONObject jObject = jsonObject.getJSONObject("response");
						parseData(jObject, isRefresh);
						
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						finishLoading(isRefresh);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Invalid JSON, or a reply missing state or response, ends loading the same
					// way, with a parse-failure toast.
					Toast.makeText(context, "数据解析失败", Toast.LENGTH_LONG).show();
					finishLoading(isRefresh);
				}
				
			}
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e("MemberActivity响应失败", error);
				// On failure the rows already shown are kept, and the empty image is recomputed
				// from them.
				imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
			}
		});
		
	}
	protected void parseData(JSONObject jObject,boolean isfresh) {
		// Refresh drops old rows before adding the new page, while load keeps them and appends; in
		// both cases the pending refresh or load is completed first.
		if (isfresh) {
			dataList.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		// A null or absent users field counts as an empty page: no rows are added and the result
		// size is 0.
		if (!jObject.isNull("users")) {
			try {
				JSONArray jsonArray = jObject.getJSONArray("users");
			
				for (int i = 0; i <jsonArray.length(); i++) {
					MemberEntity mEntity = new MemberEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					mEntity.setPhone(jsonObject.getString("userphone"));
					mEntity.setTime(jsonObject.getString("jointime"));
					mEntity.setName(jsonObject.getString("username"));
					dataList.add(mEntity);
				}
			
				// This page's row count goes to the list view, e.g. 15 for a full page or 7 for a
				// short last page.
				listView.setResultSize(jsonArray.length());
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// A bad entry stops the loop, and rows added before it stay in dataList.
				e.printStackTrace();
			}
			
			
		} else {
			listView.setResultSize(0);
			mAdapter.notifyDataSetChanged();
		}
		imgChange();
	}
	
	@Override
	public void isAvailable() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * End path for non-100 states and parse errors: update the empty image, then complete
	 * whichever of refresh or load was pending.
	 */
	private void finishLoading(boolean isRefresh) {
		imgChange();
		if (isRefresh) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
	}
	private void imgChange() {
		if (dataList.size()==0) {
			nullimageView.setVisibility(View.VISIBLE);
		} else {
			nullimageView.setVisibility(View.GONE);
		}
	}

}
