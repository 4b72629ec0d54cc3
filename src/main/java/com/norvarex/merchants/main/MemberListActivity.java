/*
 * Shows member totals per date, optionally limited to a date range, and opens MemberActivity for a
 * tapped date. The right title text opens SelectTimeQureyPopupWindow with the handler, and a
 * message with what 100 sets or clears the range and reloads from page 1. getListData posts type 4
 * with page, count, range and searchtype, and parseData turns each lists entry into an
 * OrderListEntity holding total and sdate. Refresh replaces rows, load-more appends, and imgChange
 * runs after every outcome.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.OrderVeryDayAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.other.SelectTimeQureyPopupWindow;
import com.norvarex.merchants.model.OrderListEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListActivity extends BaseActivity{
	protected static final String LOG_TAG = "MemberActivity";
	
	private TitleLayout titleLayout;
	
	private ImageView nullimageView;
	
	private AutoListView listView;
	private TextView numTextView;
	private OrderVeryDayAdapter mAdapter;
	private TextView timeTextView;
	private ArrayList<OrderListEntity> dataList = new ArrayList<OrderListEntity>();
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
	/**
	 * Text of the "member" extra shown in income_num; after onCreate it is never null or empty,
	 * since both cases become "0".
	 */
	private String  numMember ;
	/**
	 * 开始时间
	 */
	private String sTimeString ="";
	/**
	 * 结束时间
	 */
	private String eTimeString ="";
	/**
	 * 是否按时间查询
	 */
	private int seacrhType = 0;
	/**
	 * Receives the popup's result. arg1 1 expects obj as start and end joined by one space, e.g.
	 * "s e" gives sTimeString s and eTimeString e; any other arg1 clears the range.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==100) {
				if (msg.arg1 == 1) {
					String[] time =  msg.obj.toString().split(" ");
					sTimeString = time[0];
					eTimeString = time[1];
					seacrhType = 1;
				} else {
					sTimeString = "";
					eTimeString = "";
					seacrhType = 0;
				}
				dialogView.showWaitProgerssDialog(true);
				// Reloads in refresh mode from page 1, so rows from the previous filter are
				// cleared.
				getListData(seacrhType, sTimeString, eTimeString, page, true);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_member);
		numMember= this.getIntent().getStringExtra("member");
		if ("".equals(numMember)||numMember==null) {
			numMember = "0";
		}
		initViews();
	}
	private void initViews() {
		titleLayout = (TitleLayout)findViewById(R.id.top);
		titleLayout = (TitleLayout)findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("会员列表");
		
		// Turns the title's right text into a date button with an icon on its right; clicking it
		// opens the range popup.
		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				0,
				R.drawable.s_stime,
				0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");
		numTextView=(TextView)findViewById(R.id.income_num);
		numTextView.setText(numMember);
		
		nullimageView = (ImageView)findViewById(R.id.img_data_null);
		listView = (AutoListView)findViewById(R.id.member_listview);
		listView.setPageSize(count);
		titleLayout.getTitleTextView().setText("会员列表");
		dialogView.showWaitProgerssDialog(true);
		getListData(seacrhType, sTimeString, eTimeString, page, true);
		mAdapter = new OrderVeryDayAdapter( context, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more reuse the current range fields, so paging stays inside the
				// active filter.
				getListData(seacrhType, sTimeString, eTimeString, page, true);
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getListData(seacrhType, sTimeString, eTimeString, currentPage+1, false);
			}
		});
		timeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing handler lets the popup report the chosen range back through
				// handleMessage.
				SelectTimeQureyPopupWindow.showPP(context, handler, titleLayout);	
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of dataList indexes: position 0 and anything past the
				// last row are ignored, and position 3 opens the row at index 2.
				if (position>=1&&position<=dataList.size()) {
					Intent intent = new Intent(context, MemberActivity.class);
					// The row's date becomes MemberActivity's time extra, so that screen lists the
					// members for that date.
					intent.putExtra("time", dataList.get(position-1).getTimeString());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
				}
			}
		});
		
	}
	
	/**
	 * 获取网络请求 会员列表
	 * @param searchtype  0 直接查询   1 按日期查询
	 * @param stime
	 * @param etime
	 * @param pageNum
	 * @param isRefresh
	 */
	private void getListData(int searchtype ,String stime,String etime,final int pageNum,final boolean isRefresh){
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(context);
		baseRequest.put("type", "4");//4会员列表
		baseRequest.put("page", pageNum+"");
		baseRequest.put("count", count+"");
		baseRequest.put("sdate", stime);
		baseRequest.put("edate", etime);
		baseRequest.put("searchtype", searchtype+"");
		Log.e("MemberActivityRequest", "countlist request sent");
		sClient.doPost("https://seller.example/sellerService/countlist", baseRequest, new CallBack(){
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
					// Only state 100 parses and advances currentPage; other states show info and
					// end loading.
					if (state == 100) {
						currentPage = pageNum;
						JSONObject jObject = jsonObject.getJSONObject("response");
						parseData(jObject, isRefresh);
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						finishLoading(isRefresh);
					}
				} catch (JSONException e) {
					// A parse error here shows no toast and only ends loading.
					e.printStackTrace();
					finishLoading(isRefresh);
				}
			}
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e("MemberActivity响应失败", error);
				imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
			}
		});
	}
	// 解析数据
	protected void parseData(JSONObject jObject,boolean isfresh) {
		if (isfresh) {
			dataList.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		// An absent or null lists field gives result size 0.
		if (!jObject.isNull("lists")) {
			try {
				JSONArray jsonArray = jObject.getJSONArray("lists");
				for (int i =0;i< jsonArray.length();i++) {
					OrderListEntity orderListEntity = new OrderListEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					orderListEntity.setNumString(jsonObject.getString("total"));//会员数
					orderListEntity.setTimeString(jsonObject.getString("sdate"));//日期
					dataList.add(orderListEntity);
				}
				// Reports this page's row count, e.g. 15 for a full page.
				listView.setResultSize(jsonArray.length());
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad entry stops the loop and reports 0, while rows added before it stay.
				listView.setResultSize(0);
			}
		} else {
			listView.setResultSize(0);
		}
		// Runs on every path, including errors, so any rows that were added still show.
		mAdapter.notifyDataSetChanged();
		imgChange();
	}
	
	@Override
	public void isAvailable() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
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
