/*
 * Shows a paged list of per-day income totals for the store, above overall income and turnover
 * figures that arrive as Intent extras. Pull-to-refresh reloads page 1 and load-more asks for
 * currentPage + 1. Both go through getListData, which posts the paging values and the date filter
 * to the server and passes a successful response to parseData. A date popup reports back through
 * the handler, which stores a new filter and reloads from page 1. sTimeString, eTimeString and
 * seacrhType are shared state, so every later refresh or load reuses the last filter chosen.
 * Tapping a row opens IncomeRevenueActivity for that day.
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

public class IncomeDayListActivity extends BaseActivity {
	private static final String LOG_TAG = "IncomeDayListActivity";
	private TitleLayout titleLayout;
	private TextView tvAlincome, tvAllturnover;
	/**
	 * Backs the adapter directly; parseData clears and fills this same instance and then notifies
	 * the adapter, so it must not be replaced by a new list.
	 */
	private ArrayList<OrderListEntity> dataList = new ArrayList<OrderListEntity>();

	private InComeVeryDayAdapter inComeVeryDayAdapter;

	// 默认 15
	private int count = 15;
	// 首次 1
	private int page = 1;

	/**
	 * Last page the server answered with state 100. Load-more asks for currentPage + 1, so a
	 * failed load leaves it as it was and the same page is asked for again. After pages 1 and 2
	 * succeed it is 2, and the next load asks for 3.
	 */
	private int currentPage = 1;
	private AutoListView listView;
	private TextView timeTextView;
	private String sTimeString = "", eTimeString = "";
	/**
	 * 0 sends empty dates for no date filter, 1 sends the dates picked in the popup; only the
	 * handler changes it.
	 */
	private int seacrhType = 0;
	private ImageView nullimageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_income_trading);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("本店营收");
		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");
		tvAlincome = (TextView) findViewById(R.id.income_num);
		tvAllturnover = (TextView) findViewById(R.id.turnover_num);

		Intent intent = getIntent();
		String alincome = intent.getStringExtra("alincome");
		String allturnover = intent.getStringExtra("allturnover");
		// A missing or empty extra shows "0"; "".equals(null) is false, so the null case reaches
		// the second test without throwing.
		alincome = ("".equals(alincome) || alincome == null) ? "0" : alincome;
		allturnover = ("".equals(allturnover) || allturnover == null) ? "0"
				: allturnover;
		tvAlincome.setText(alincome);
		tvAllturnover.setText(allturnover);

		inComeVeryDayAdapter = new InComeVeryDayAdapter(context, dataList);
		listView = (AutoListView) findViewById(R.id.income_listview);
		// Matches the count sent with every request.
		listView.setPageSize(count);
		listView.setAdapter(inComeVeryDayAdapter);

		// The wait dialog covers only the first load and filter changes; onSuccess and onFail both
		// dismiss it.
		dialogView.showWaitProgerssDialog(true);
		getListData(seacrhType, sTimeString, eTimeString, page, true);

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getListData(seacrhType, sTimeString, eTimeString, page, true);
			}

		});

		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(LOG_TAG,
						"position = " + position + ",listsize = "
								+ dataList.size());
				// Positions are offset by one: position 1 is dataList index 0, and position 0 or
				// any position past the last row is ignored.
				if (position >= 1 && position <= dataList.size()) {
					Intent intent = new Intent(context,
							IncomeRevenueActivity.class);
					intent.putExtra("time", dataList.get(position - 1)
							.getTimeString());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left,
							R.anim.slide_in_situ);
				}
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 1 means a range was picked and obj holds "start end" split on the single space,
			// so text "A B" gives sTimeString A and eTimeString B; any other arg1 clears the
			// filter.
			if (msg.what == 100) {
				if (msg.arg1 == 1) {
					String[] time = msg.obj.toString().split(" ");
					sTimeString = time[0];
					eTimeString = time[1];
					seacrhType = 1;
				} else {
					sTimeString = "";
					eTimeString = "";
					seacrhType = 0;
				}
				dialogView.showWaitProgerssDialog(true);
				// A filter change always reloads page 1 as a refresh, so rows from the old filter
				// are cleared.
				getListData(seacrhType, sTimeString, eTimeString, page, true);
			}
		};
	};

	/**
	 * 联网获取数据
	 * 
	 * @param pageNum
	 *            要取得哪一页的数据
	 * @param isRefresh
	 *            是否刷新
	 */

	private void getListData(int searchtype, String stime, String etime,
			final int pageNum, final boolean isRefresh) {
		// A new client and parameter set are built on each call; page, count and searchtype are
		// sent as strings.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(context);
		baseRequest.put("type", "1");
		baseRequest.put("page", pageNum + "");
		baseRequest.put("count", count + "");
		baseRequest.put("sdate", stime);
		baseRequest.put("edate", etime);
		baseRequest.put("searchtype", searchtype + "");

		Log.e(LOG_TAG + "Request", baseRequest.get().toString());

		sClient.doPost("http://api.merchant.example/sellerService/countlist",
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
					// Only state 100 is success, and only then does currentPage move to the page
					// just fetched. Otherwise the server's "info" is shown and the refresh or load
					// state is ended here, because parseData will not run to end it.
					if (jsonObject.getInt("state") == 100) {
						currentPage = pageNum;
						JSONObject jObject = jsonObject
								.getJSONObject("response");

						parseData(jObject, isRefresh);
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG)
								.show();
						if (isRefresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();

				Log.e(LOG_TAG + "响应失败", error);
				// The empty image follows whatever rows are still held, and the matching refresh
				// or load state is ended.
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
	 * 解析列表数据
	 * 
	 * @param jObject
	 * @param isfresh
	 */
	protected void parseData(JSONObject jObject, boolean isfresh) {
		// A refresh clears the old rows so page 1 replaces the list, while a load appends. The
		// list's state is ended before parsing starts.
		if (isfresh) {
			dataList.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		// A missing or null "lists" counts as zero rows.
		if (!jObject.isNull("lists")) {
			try {
				JSONArray jsonArray = jObject.getJSONArray("lists");
				for (int i = 0; i < jsonArray.length(); i++) {
					OrderListEntity orderListEntity = new OrderListEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// "total" is the shown figure and "sdate" is the day key that a row tap passes
					// on as "time".
					orderListEntity.setNumString(jsonObject.getString("total"));
					orderListEntity
							.setTimeString(jsonObject.getString("sdate"));

					dataList.add(orderListEntity);
				}
				// Reports the size of this page only, such as 15 for a full page, not the size of
				// the whole list.
				listView.setResultSize(jsonArray.length());
				inComeVeryDayAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			listView.setResultSize(0);
			inComeVeryDayAdapter.notifyDataSetChanged();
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
	 * Shows the empty image only when no rows are held.
	 */
	private void imgChange() {
		if (dataList.size() == 0) {
			nullimageView.setVisibility(ImageView.VISIBLE);
		} else {
			nullimageView.setVisibility(ImageView.GONE);
		}
	}

}
