/*
 * Shows a paged list of rows, each a total and a date, fetched by POST from a seller service with
 * type 2. onCreate fills the two header totals from the launching intent, wires the list and
 * requests page 1. Pull-to-refresh, load-more and the date popup all go back through getListData
 * using the shared search fields. Successful responses go to parseData, which replaces or appends
 * rows in dataList, the list the adapter shows, and imgChange toggles the empty-state image from
 * its size.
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
import com.norvarex.merchants.adapter.InComeVeryDayAdapter;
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

public class OutsideTradingListActivity extends BaseActivity {

	private static final String LOG_TAG = "OutsideTradingListActivity";
	private AutoListView listView;
	private InComeVeryDayAdapter inComeVeryDayAdapter;
	private ArrayList<OrderListEntity> dataList = new ArrayList<OrderListEntity>();
	private ImageView nullimageView;
	/**
	 * Page size, sent as the count parameter and also given to the list view so both use the same
	 * number of rows per page.
	 */
	private int count = 15;
	/**
	 * Page asked for by the first load, refresh and date change; nothing here changes it, so those
	 * requests ask for page 1.
	 */
	private int page = 1;
	/**
	 * Last page the server answered with state 100. Load-more asks for currentPage + 1, so after
	 * page 1 succeeds the next load asks for page 2; a failed load leaves it unchanged, so the
	 * same page is asked for again.
	 */
	private int currentPage = 1;

	// title
	private TextView timeTextView;
	private TextView fanliTextView;
	private TextView liushuiTextView;
	private TitleLayout titleLayout;
	private String sTimeString = "";
	private String eTimeString = "";
	// 0: 默认查询，1: 选择了具体日期范围
	private int seacrhType = 0;
	/**
	 * Receives the date popup's result as what 100: arg1 1 carries the start and end dates joined
	 * by a space in obj, and any other arg1 clears the range. Either way the list reloads page 1
	 * as a refresh. Built with the no-argument constructor, it binds to the looper of the thread
	 * creating the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				if (msg.arg1 == 1) {// 选择了具体时间
					// The first token becomes the start date and the second the end date.
					String str[] = msg.obj.toString().split(" ");
					sTimeString = str[0];
					eTimeString = str[1];
					seacrhType = 1;
				} else {
					sTimeString = "";
					eTimeString = "";
					seacrhType = 0;
				}
				dialogView.showWaitProgerssDialog(true);
				getListData(seacrhType, sTimeString, eTimeString, page, true);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_outside_trading);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("店外流水");
		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");

		fanliTextView = (TextView) findViewById(R.id.income_out_num);
		liushuiTextView = (TextView) findViewById(R.id.income_num);
		Intent intent1 = getIntent();
		String allfanliString = intent1.getStringExtra("allfanli");
		String allliushuiString = intent1.getStringExtra("allliushui");

		// Null or empty extras fall back to "0", so the header shows a number rather than a blank.
		if ("".equals(allfanliString) || allfanliString == null) {
			allfanliString = "0";
		}

		if ("".equals(allliushuiString) || allliushuiString == null) {
			allliushuiString = "0";
		}
		fanliTextView.setText(allfanliString);
		liushuiTextView.setText(allliushuiString);

		inComeVeryDayAdapter = new InComeVeryDayAdapter(context, dataList);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);
		listView.setAdapter(inComeVeryDayAdapter);
		dialogView.showWaitProgerssDialog(true);
		// The first load runs as a refresh, so parseData clears the list and ends the refresh
		// state.
		getListData(seacrhType, sTimeString, eTimeString, page, true);

		// 刷新处理
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getListData(seacrhType, sTimeString, eTimeString, page, true);

			}
		});

		// 加载处理
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// isRefresh false makes parseData append the new rows instead of clearing
				// dataList.
				getListData(seacrhType, sTimeString, eTimeString,
						currentPage + 1, false);

			}
		});

		timeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectTimeQureyPopupWindow.showPP(context, handler, titleLayout);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e(LOG_TAG, "position = " + position + ",listsize = "
						+ dataList.size());
				// 列表第一项为头部，数据从 position 1 开始
				if (position >= 1 && position <= dataList.size()) {
					Intent intent = new Intent(context,FlowIncomeListActivity.class);
					// Position 3, for example, maps to dataList index 2; that row's date and
					// earningType 2 are passed to the next screen.
					intent.putExtra("time", dataList.get(position - 1).getTimeString());	
					intent.putExtra("earningType", 2);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left,
							R.anim.slide_in_situ);
				}
			}
		});
	}

	/**
	 * 请求店外流水列表的一页数据
	 */
	private void getListData(int searchtype, String stime, String etime,
			final int pageNum, final boolean isRefresh) {
		// Each call builds a new client and request from the common basic parameters; with
		// searchtype 0 the dates are sent as they stand in the shared fields.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface
				.getBasicRequestParams(context);
		baseRequest.put("type", "2");
		baseRequest.put("page", pageNum + "");
		baseRequest.put("count", count + "");
		baseRequest.put("sdate", stime);
		baseRequest.put("edate", etime);
		baseRequest.put("searchtype", searchtype + "");
		Log.e("OutsideTradingListActivityRequest", baseRequest.get().toString());
		String url = "http://merchant-api.example/sellerService/countlist";
		sClient.doPost(url, baseRequest, new CallBack() {

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e(LOG_TAG + "请求成功", content);
				dialogView.dimissWaitDialog();
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					int staleInt = jsonObject.getInt("state");
					if (staleInt == 100) {
						
						// currentPage advances only here, after state 100 and before parsing, so a
						// page counts as loaded only once the server accepts it.
						currentPage = pageNum;
						JSONObject jObject = jsonObject.getJSONObject("response");
						parseData(jObject, isRefresh);
					}else {
						// Any other state shows the server's info text, updates the empty image
						// and ends whichever list state this request started.
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						imgChange();
						if (isRefresh) {
							listView.onRefreshComplete();
						}else {
							listView.onLoadComplete();
						}
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is handled like a rejected state, but
					// without a toast.
					e.printStackTrace();
					imgChange();
					if (isRefresh) {
						listView.onRefreshComplete();
					}else {
						listView.onLoadComplete();
					}
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e(LOG_TAG + "响应失败", error);
				imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				}else {
					listView.onLoadComplete();
				}
			}

		});
	}

	protected void parseData(JSONObject jObject, boolean Isfresh) {
		// The list's refresh or load state ends first. A refresh clears dataList so page 1
		// replaces the old rows, while a load keeps them and appends.
		if (Isfresh) {
			dataList.clear();
			listView.onRefreshComplete();
		}else {
			listView.onLoadComplete();
		}
		
		if (!jObject.isNull("lists")) {
			try {
				JSONArray jsonArray = jObject.getJSONArray("lists");
				for (int i = 0; i < jsonArray.length(); i++) {
					OrderListEntity orderListEntity = new OrderListEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					orderListEntity.setNumString(jsonObject.getString("total"));
					orderListEntity.setTimeString(jsonObject
							.getString("sdate"));
					dataList.add(orderListEntity);
				}
				// Tells the list view how many rows this page held, to compare with the page size
				// of 15; a null lists field reports 0.
				listView.setResultSize(jsonArray.length());
			} catch (JSONException e) {
				// If one entry is malformed, rows parsed before it stay in dataList and
				// setResultSize is skipped.
				e.printStackTrace();
			}
		}else {
			listView.setResultSize(0);
		}
		inComeVeryDayAdapter.notifyDataSetChanged();
		
		imgChange();
	}

	/**
	 * Shows the empty-state image exactly when dataList holds no rows. It runs after every
	 * response, so a failed refresh on an empty list still shows it.
	 */
	private void imgChange() {// 图片切换
		if (dataList.size() == 0) {
			nullimageView.setVisibility(View.VISIBLE);
		} else {
			nullimageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hooks from BaseActivity that do nothing on this screen.
	 */
	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {

	}
}
