/*
 * Shows a paged list of income records for one earning type, which is read from the "earningType"
 * and "time" extras. getRequestData posts a query for one page. On success state 100 it hands the
 * response to parseData, which replaces the list on refresh or appends on load-more, then updates
 * the adapter. Pull-to-refresh asks for page 1 and load-more asks for the page after the last one
 * that succeeded; currentPage is the only paging value that changes. Every outcome closes the
 * list's refresh or load indicator and toggles the empty-data image through imgChange.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.InComeListAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.InComeEntity;
import com.norvarex.merchants.rount.OrderdetailActivity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流水列表
 *
 */
public class FlowIncomeListActivity extends BaseActivity {

	private static final String LOG_TAG = "FlowIncomeListActivity";

	private TitleLayout titleLayout;
	private ImageView nullimageView;
	private AutoListView listView;
	private ArrayList<InComeEntity> listData = new ArrayList<InComeEntity>();
	/**
	 * Page size, sent as the request count and set on the list view.
	 */
	private int count = 10;
	/**
	 * Page used for the first load and for refresh; nothing in this class changes it, so both ask
	 * for page 1.
	 */
	private int page = 1;
	/**
	 * Last page whose response came back with state 100; load-more asks for the one after it.
	 */
	private int currentPage = 1;
	private InComeListAdapter adapter;
	protected int earningType = 0;
	private String timeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_flowincome_detial);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		nullimageView= (ImageView) findViewById(R.id.img_data_null);
		
		titleLayout = (TitleLayout) findViewById(R.id.top);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);

		Intent intent = getIntent();
		// A missing extra defaults to 1. Value 1 picks the first title and allows opening order
		// details; any other value picks the second title.
		earningType = intent.getIntExtra("earningType", 1);
		timeString = intent.getStringExtra("time");
		// A missing time becomes an empty string, which is then sent as both sdate and edate.
		timeString = timeString == null ? "" : timeString;
		// 根据 earning的值设置文字
		if (earningType == 1) {
			titleLayout.getTitleTextView().setText("本店流水");
		} else {
			titleLayout.getTitleTextView().setText("店外流水");
		}

		// This wait dialog is dismissed in both onSuccess and onFail.
		dialogView.showWaitProgerssDialog(true);
		getRequestData(earningType, page, false);
		adapter = new InComeListAdapter(this, listData);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh asks for page 1 again and, through parseData, replaces the list.
				getRequestData(earningType, page, true);

			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// currentPage advances only when a response succeeds. So if page 3 fails after
				// page 2 succeeded, the next load-more asks for page 3 again.
				getRequestData(earningType, currentPage + 1, false);

			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.e(LOG_TAG, "position = " + position + ",listsize = "+listData.size());
				// List positions are offset by one from listData: position 1 maps to index 0, and
				// position 0 or anything past the data is ignored. Only earning type 1 opens the
				// order detail, keyed by the record's bid.
				if(position >= 1 && position <= listData.size() && earningType == 1){
					Intent intent = new Intent(context, OrderdetailActivity.class);
	        		intent.putExtra("bid",listData.get(position-1).getBidIdString());
	        		startActivity(intent);
	        		overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
				}
			}
		});
	}

	private void getRequestData(final int earningtype, final int pageNum,
			final boolean isRefresh) {
		// Each call builds a new client and a request from the shared basic parameters, then adds
		// the query fields.
		SGHttpClient sClient = new SGHttpClient(this.context);
		BaseRequest baseRequest = CommInterface
				.getBasicRequestParams(this.context);
		// 交易流水服务
		baseRequest.put("earningtype", earningtype + "");
		baseRequest.put("count", count + "");
		baseRequest.put("page", pageNum + "");
		baseRequest.put("sdate", timeString);
		baseRequest.put("edate", timeString);
		baseRequest.put("searchtype", "1");
		Log.e(LOG_TAG + "Request", baseRequest.get().toString());
		sClient.doPost("https://shapp.merchant.example/sellerService/detailedlist", baseRequest, new CallBack() {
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
					// Only state 100 counts as success; currentPage is set before parsing so the
					// next load-more continues from this page.
					if (jsonObject.getInt("state") == 100) {
						currentPage = pageNum;
						JSONObject jObject = jsonObject.getJSONObject("response");
						parseData(jObject, earningtype, isRefresh);
					} else {
						// Other states show the server's info text and close whichever indicator
						// matches the request kind, leaving the list unchanged.
						Toast.makeText(context,
								jsonObject.getString("info"), Toast.LENGTH_LONG)
								.show();
						imgChange();
						if (isRefresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
					}

				} catch (JSONException e) {
					// A malformed body ends the same way as an error state: the list stays as it
					// was and the pending indicator is closed.
					e.printStackTrace();
					imgChange();
					if (isRefresh) {
						listView.onRefreshComplete();
					} else {
						listView.onLoadComplete();
					}
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// On network failure the dialog and pending indicator are closed, and both the
				// list and currentPage keep their values.
				dialogView.dimissWaitDialog();
				Log.e(LOG_TAG + "响应失败", error);
				imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
			}
		});
	}

	private void parseData(JSONObject dataJsonObject, int type,
			boolean isfresh) {
		// A refresh clears the old records before the new page is added; load-more keeps them and
		// appends.
		if (isfresh) {
			listData.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		// A missing or null "seller" array reports zero results.
		if (!dataJsonObject.isNull("seller")) {
			int resultSize = 0;
			try {
				JSONArray jsonArray = dataJsonObject.getJSONArray("seller");
				// resultSize is the full array length, taken before parsing. If an item lacks a
				// required key, the exception stops the loop, items already added stay in the
				// list, and resultSize still holds that length.
				resultSize = jsonArray.length();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					InComeEntity inComeEntity = new InComeEntity();
					inComeEntity.setBidIdString(jsonObject.getString("bid"));
					inComeEntity.setConsumeMoney(jsonObject
							.getString("consumamout"));
					inComeEntity.setName(jsonObject.getString("nname"));
					inComeEntity.setOperatorString(jsonObject
							.getString("sellername"));
					inComeEntity.setStutas(jsonObject.getString("isaccount"));
					inComeEntity.setTime(jsonObject.getString("sdate"));
					inComeEntity.setType(jsonObject.getString("earningtype"));
					inComeEntity.setVilidationString(jsonObject
							.getString("codeid"));
					inComeEntity
							.setVilidationTime(jsonObject.getString("ydate"));
					inComeEntity.setYingyeMoney(jsonObject
							.getString("bsamount"));
					// Only cmamount is optional and defaults to "0"; every other field must be
					// present or parsing stops there.
					inComeEntity.setYongjinMoney(jsonObject.optString("cmamount", "0"));
					inComeEntity.setoutMoney(jsonObject.getString("outsidemount"));
					listData.add(inComeEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView.setResultSize(resultSize);
		} else {
			listView.setResultSize(0);
		}
		// The adapter and the empty image are updated after every parse, including an empty page.
		adapter.notifyDataSetChanged();
		imgChange();
	}
	private void imgChange(){
		// The empty image shows exactly when no records are held, for example after a refresh
		// returns an empty array or the first load fails.
		if(listData.size() == 0){
			nullimageView.setVisibility(View.VISIBLE);
		}else {
			nullimageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void isAvailable() {
		
	}
}
