/*
 * Shows the merchant's withdrawal records as a paged list filtered by earning type (0 all, 1
 * turnover income, 2 commission income). Picking a radio button or pulling to refresh reloads page
 * 1 and replaces the list, while scrolling to the end appends page currentPage + 1. getData posts
 * the filter and paging fields, and its callback passes a successful reply to parseData, which
 * fills listData behind the adapter. On an error state or bad JSON the callback calls
 * finishLoading instead. The listeners and the callback share earningType, currentPage and
 * listData.
 */
package com.norvarex.merchants.main.withdraw;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.WithdrawListAdpater;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.WithdrawEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawDetailActivity extends BaseActivity {

	private static final String LOG_TAG = "WithdrawDetailActivity";

	private TitleLayout titleLayout;
	private AutoListView listView;
	private RadioButton yongJinRadioButton, allRadioButton, yingYeRadioButton;// 佣金收益
																				// 营业额收入
																				// 全部
	private RadioGroup radioGroup;
	/**
	 * Backs the adapter made in onCreate; parseData changes it in place and then calls
	 * notifyDataSetChanged, and imgChange reads its size.
	 */
	private ArrayList<WithdrawEntity> listData = new ArrayList<WithdrawEntity>();
	private WithdrawListAdpater adapter;
	private ImageView nullimageView;
	// 0.全部,1.营业额收入,2.佣金收入
	protected int earningType = 0;

	private int count = 15;// 一页加载的数量
	private int page = 1;// 当前的请求页数
	/**
	 * Changes only when a reply comes back with state 100, so a failed load keeps the old value:
	 * with currentPage 2 a load asks for page 3, and if that fails the next load asks for page 3
	 * again.
	 */
	private int currentPage = 1;// 当前展示的页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_withdraw_detial);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);
		yongJinRadioButton = (RadioButton) findViewById(R.id.radiobutton_yongjinsy);
		allRadioButton = (RadioButton) findViewById(R.id.radiobutton_all);
		yingYeRadioButton = (RadioButton) findViewById(R.id.radiobutton_yingyesr);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		titleLayout.getTitleTextView().setText("提现明细");
		adapter = new WithdrawListAdpater(this, listData);
		listView.setAdapter(adapter);

		// The first load runs as a load-more with type 0, so it appends to the empty list and
		// closes the footer rather than the refresh header.
		getData(page, earningType, false);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// earningType is set before the request so that a load-more reply for the
						// previous filter, still in flight, is dropped in onSuccess; the refresh
						// flag makes parseData clear the list first.
						if (checkedId == yongJinRadioButton.getId()) {
							earningType = 2;
							dialogView.showWaitProgerssDialog(true);
							getData(page, earningType, true);
						}
						if (checkedId == allRadioButton.getId()) {
							earningType = 0;
							dialogView.showWaitProgerssDialog(true);
							getData(page, earningType, true);
						}
						if (checkedId == yingYeRadioButton.getId()) {
							earningType = 1;
							dialogView.showWaitProgerssDialog(true);
							getData(page, earningType, true);
						}
					}
				});

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData(page, earningType, true);
			}
		});

		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Asks for the page after the last one shown; page itself is never changed, so
				// only this path goes past page 1.
				getData(currentPage + 1, earningType, false);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void isAvailable() {
	}

	// 商家查看提现一览
	private void getData(final int pageNum, final int type, final boolean isRefresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		// 0.全部,1.营业收入,2.佣金收入
		baseRequest.put("withdrawaltype", type + "");
		baseRequest.put("count", count + "");
		baseRequest.put("page", pageNum + "");

		sClient.doPost("https://api.example/sellerService/withdrawlist",
				baseRequest, new CallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e(LOG_TAG + "请求成功", content);
						// Drops a stale load-more reply: e.g. a load for type 0 is pending when
						// the user picks commission (earningType 2), so the type 0 rows are not
						// appended to the new list and only the footer is closed; refresh replies
						// are always used.
						if (!isRefresh && type != earningType) {
							listView.onLoadComplete();
							return;
						}
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// State 100 marks success; any other state shows the server's info
							// text and ends the loading indicator without touching the list.
							if (jsonObject.getInt("state") == 100) {
								JSONObject jObject = jsonObject
										.getJSONObject("response");
								currentPage = pageNum;
								parseData(jObject, isRefresh);
							} else {
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
								finishLoading(isRefresh);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing state, response or info key lands here and only ends the
							// loading indicator.
							finishLoading(isRefresh);
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						Log.e(LOG_TAG + "响应失败", error);
						dialogView.dimissWaitDialog();
						imgChange();
						if (isRefresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
					}
				});

	}

	/**
	 * On refresh the rows are cleared before the new page is added; otherwise the page goes after
	 * the existing rows, and the matching indicator is closed first either way.
	 */
	protected void parseData(JSONObject dataJsonObject, boolean isfresh) {
		if (isfresh) {
			listData.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}

		if (!dataJsonObject.isNull("withdraw")) {
			JSONArray jsonArray;
			try {
				jsonArray = dataJsonObject.getJSONArray("withdraw");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// 提现实体
					WithdrawEntity wEntity = new WithdrawEntity();
					wEntity.setMoney(jsonObject.optString("amount"));
					wEntity.setTime(jsonObject.optString("date"));// 时间
					wEntity.setBalanceamount(jsonObject.optString("balanceamount"));
					wEntity.setActualamount(jsonObject.optString("actualamount"));
					wEntity.setCharge(jsonObject.optString("charge"));
					wEntity.setType(jsonObject.optString("mention"));
					wEntity.setShowType(jsonObject.optString("type"));
					// remark is read with optString, so a missing key leaves it empty.
					wEntity.setIncomeType(jsonObject.optString("remark"));
					// 将实体加入到listdata中
					listData.add(wEntity);

				}
				// Reports how many rows this page held, e.g. 15 for a full page or fewer on the
				// last one.
				listView.setResultSize(jsonArray.length());

				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// An absent or null withdraw key counts as a page with no rows.
			listView.setResultSize(0);
			adapter.notifyDataSetChanged();
		}
		imgChange();
	}

	private void finishLoading(boolean isRefresh) {
		imgChange();
		if (isRefresh) {
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
	}

	/**
	 * Shows the empty-data image while listData holds no rows and hides it otherwise; called at
	 * the end of parseData, finishLoading and onFail.
	 */
	private void imgChange() {
		if (listData.size() == 0) {
			nullimageView.setVisibility(View.VISIBLE);

		} else {
			nullimageView.setVisibility(View.GONE);
		}
	}

}
