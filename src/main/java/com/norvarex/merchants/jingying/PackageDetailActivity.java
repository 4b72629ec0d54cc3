/*
 * Lists gift reward orders page by page in an AutoListView and shows the total amount above them.
 * getData loads page 1 with a wait dialog, pull-to-refresh reloads page 1 and load-more asks for
 * the next page, each through requestData with ten rows per page. A successful reply is handed to
 * mHandler, which parses it with parsingDetailJson and then replaces or extends the list depending
 * on isRefresh. isRefresh and page are shared between the listeners and the callbacks, so each
 * caller sets them before calling requestData.
 */
package com.norvarex.merchants.jingying;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.PackageDetailAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 礼包明细 */
public class PackageDetailActivity extends BaseActivity {

	private TitleLayout title;
	private TextView txtPacNum;
	private AutoListView lvDetails;
	private List<StaffEntity> lvStaffEntity;
	private PackageDetailAdapter mAdapter;
	/**
	 * Page size sent as count and also given to the list view, so both sides agree on how many
	 * rows a full page holds.
	 */
	private final int COUNT = 10;
	/**
	 * True when the pending request replaces the list (first load or refresh) and false when it
	 * appends a page; the callbacks also use it to end the matching list animation.
	 */
	private boolean isRefresh;
	/**
	 * Page number of the last request; load-more raises it before asking, and a failed load lowers
	 * it again so the next attempt asks for the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);
		initView();
		getListener();
		getData();
	}

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {
	}

	private void initView() {
		title = (TitleLayout) findViewById(R.id.top);
		txtPacNum = (TextView) findViewById(R.id.txt_pac_num);
		lvDetails = (AutoListView) findViewById(R.id.lv_pac_details);
		mAdapter = new PackageDetailAdapter(this);

		title.getTitleTextView().setText("订单明细");
		lvDetails.setPageSize(COUNT);
	}

	private void getListener() {
		lvDetails.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				page = 1;
				requestData(0, COUNT, page, "");
			}
		});
		lvDetails.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				isRefresh = false;
				page++;
				requestData(0, COUNT, page, "");
			}
		});
	}

	private void getData() {
		isRefresh = true;
		dialogView.showWaitProgerssDialog(true);
		// Page 1 is passed directly; the field already starts at 1.
		requestData(0, COUNT, 1, "");
	}

	private List<StaffEntity> parsingDetailJson(JSONObject jsonContent) {

		List<StaffEntity> temLtStaff = new ArrayList<StaffEntity>();
		try {
			JSONArray jsonStaffs = jsonContent.getJSONArray("orders");
			for (int i = 0; i < jsonStaffs.length(); i++) {
				StaffEntity staff = new StaffEntity();
				// The response carries one total amount, stored only on the first entry of each
				// page. The header reads it from entry 0 of the whole list, so it keeps showing
				// page 1's amount after more pages are added.
				if (i == 0) {
					staff.setAmount(jsonContent.getDouble("amount"));
				}
				JSONObject json = (JSONObject) jsonStaffs.get(i);
				staff.setBfirst((json.getInt("bfirst")));
				staff.setNname(json.getString("nname"));
				staff.setMoney(json.getDouble("money"));
				staff.setCodeid(json.getInt("codeid"));
				staff.setSellername(json.getString("sellername"));
				staff.setOrdertype(json.getInt("ordertype"));
				staff.setSdate(json.getString("sdate"));
				staff.setBid(json.getLong("bid"));
				temLtStaff.add(staff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list view is told how many rows this page delivered, which may be fewer than COUNT.
		lvDetails.setResultSize(temLtStaff.size());
		return temLtStaff;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10086: {
				if (lvStaffEntity == null) {
					lvStaffEntity = new ArrayList<StaffEntity>();
				}
				if (isRefresh) {
					lvStaffEntity.clear();
				}
				lvStaffEntity.addAll(parsingDetailJson((JSONObject) msg.obj));
				try {
					// An empty list makes get(0) throw, and the catch turns that into 0.00.
					txtPacNum.setText(StringFormatUtil.getDecimal(""+lvStaffEntity.get(0).getAmount(), 2));
				} catch (Exception e) {
					txtPacNum.setText("0.00");
				}
				// The adapter is attached on the first data only; after that it is just handed the
				// shared list again.
				if (lvDetails.getAdapter() == null) {
					lvDetails.setAdapter(mAdapter);
				}
				mAdapter.setLvStaffEntity(lvStaffEntity);
				mAdapter.notifyDataSetChanged();
			}
				break;
			}
		}
	};

	/**
	 * ordertype is 0 and sdate is empty at every call site; the page parameter hides the field of
	 * the same name.
	 */
	private void requestData(int ordertype, int count, int page, String sdate) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		request.put("ordertype", "" + ordertype);
		request.put("count", "" + count);
		request.put("page", "" + page);
		request.put("sdate", ""+ sdate);
		Log.e("Request", request.get().toString());
		sClient.doPost("http://api.merchant.example/sellerService/activelist", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						if (isRefresh) {
							lvDetails.onRefreshComplete();
						} else {
							lvDetails.onLoadComplete();
						}
						// Parsing and list updates go through mHandler, created with the default
						// looper of the thread that builds the activity; 10086 is the only message
						// it handles.
						Message message = new Message();
						message.obj = jsonObject.getJSONObject("response");
						message.what = 10086;
						mHandler.sendMessage(message);
					} else {
						if (isRefresh) {
							lvDetails.onRefreshComplete();
						} else {
							lvDetails.onLoadComplete();
						}
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				if (isRefresh) {
					lvDetails.onRefreshComplete();
				} else {
					// Uses the field, not the parameter, to undo load-more's increment; a failed
					// refresh needs no undo since page is already 1.
					PackageDetailActivity.this.page--;
					lvDetails.onLoadComplete();
				}
			}
		});
	}
}
