/*
 * Lists the individual income records for one day, taken from the "time" extra, ten per page.
 * getRequestData sends that day as both start and end date. On state 100, parseData maps each
 * "seller" item into an InComeEntity and adds it to listData, which backs the adapter.
 * Pull-to-refresh reloads page 1 and replaces the rows; load-more asks for currentPage + 1 and
 * appends. Tapping a row opens OrderdetailActivity with that record's "bid".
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

public class IncomeRevenueActivity extends BaseActivity {
	private static final String LOG_TAG = "IncomeRevenueActivity";
	private TitleLayout titleLayout;
	private ArrayList<InComeEntity> listData = new ArrayList<InComeEntity>();

	private InComeListAdapter adapter;
	// 默认 10
	private int count = 10;
	// 首次 1
	private int page = 1;

	/**
	 * Last page loaded with state 100; load-more requests the page after it.
	 */
	private int currentPage = 1;
	private AutoListView listView;

	private String timeString;

	private ImageView nullimageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_revenue);

		titleLayout = (TitleLayout) findViewById(R.id.top);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);

		timeString = getIntent().getStringExtra("time");
		// A missing extra becomes "", so sdate and edate are never given null.
		timeString = timeString == null ? "" : timeString;

		titleLayout.getTitleTextView().setText("本店营收");

		dialogView.showWaitProgerssDialog(true);
		// The first load passes isFresh false, so its rows are appended to the still-empty list
		// and the load state, not the refresh state, is ended.
		getRequestData(page, false);
		adapter = new InComeListAdapter(this, listData);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getRequestData(page, true);
			}

		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				getRequestData(currentPage + 1, false);
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(LOG_TAG,
						"position = " + position + ",listsize = "
								+ listData.size());
				// Same offset as the list's positions: position 1 is listData index 0, and
				// position 0 or anything past the last row is ignored.
				if (position >= 1 && position <= listData.size()) {

					Intent intent = new Intent(context, OrderdetailActivity.class);
					intent.putExtra("bid", listData.get(position-1).getBidIdString());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
				}

			}
		});

	}

	private void getRequestData(final int pageNum, final boolean isFresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(context);
		baseRequest.put("earningtype", "1");
		baseRequest.put("count", count + "");
		baseRequest.put("page", pageNum + "");
		// The single day is both the start and end date, with searchtype fixed at 1.
		baseRequest.put("sdate", timeString);
		baseRequest.put("edate", timeString);
		baseRequest.put("searchtype", "1");
		Log.e(LOG_TAG + "Request", baseRequest.get().toString());

		sClient.doPost("http://api.merchant.example/sellerService//revenuelist",
				baseRequest, new CallBack() {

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

					// currentPage advances only on state 100; on any other state the server's
					// "info" is shown after the list's refresh or load state has been ended.
					if (jsonObject.getInt("state") == 100) {
						currentPage = pageNum;
						JSONObject jObject = jsonObject
								.getJSONObject("response");
						parseData(jObject, isFresh);
					} else {
						if (isFresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that cannot be parsed also updates the empty image and ends the
					// list's state, so the list is not left waiting.
					imgChange();
					if (isFresh) {
						listView.onRefreshComplete();
					} else {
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
				if (isFresh) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}

			}

		});

	}

	private void parseData(JSONObject dataJsonObject, boolean isfresh) {
		if (isfresh) {
			listData.clear();

			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		if (!dataJsonObject.isNull("seller")) {
			try {
				JSONArray jsonArray = dataJsonObject.getJSONArray("seller");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					InComeEntity inComeEntity = new InComeEntity();
					inComeEntity.setType(jsonObject.getString("earningtype"));
					inComeEntity.setBidIdString(jsonObject.getString("bid"));
					inComeEntity.setTime(jsonObject.getString("sdate"));
					// "codeid" is optional and left unset when missing or null.
					if (!jsonObject.isNull("codeid")) {
						inComeEntity.setVilidationString(jsonObject
								.getString("codeid"));
					}
					inComeEntity.setConsumeMoney(jsonObject
							.getString("consumamout"));
					inComeEntity.setName(jsonObject.getString("nname"));
					inComeEntity.setOperatorString(jsonObject
							.getString("sellername"));
					inComeEntity.setStutas(jsonObject.getString("status"));
					inComeEntity
							.setIsAccount(jsonObject.getString("isaccount"));
					inComeEntity.setVilidationTime(jsonObject.getString("ydate"));
					// Only "cmamount" has a default ("0"). Every other field uses getString, so
					// one missing key throws, ends this page early and keeps the rows added before
					// it.
					inComeEntity.setYongjinMoney(jsonObject.optString("cmamount","0"));
					inComeEntity.setMember(jsonObject.getString("member"));
					inComeEntity.setProfood(jsonObject.getString("profood"));
					listData.add(inComeEntity);
				}
				listView.setResultSize(jsonArray.length());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			listView.setResultSize(0);
		}
		// Runs after both branches and after a parse error, so rows added before a failure are
		// still shown.
		adapter.notifyDataSetChanged();
		imgChange();
	}

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {


	}

	private void imgChange() {
		if (listData.size() == 0) {
			nullimageView.setVisibility(View.VISIBLE);
		}else{
			nullimageView.setVisibility(View.GONE);
		}
	}
}
