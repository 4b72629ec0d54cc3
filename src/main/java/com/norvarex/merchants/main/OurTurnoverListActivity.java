/*
 * Lists the shop's turnover grouped by date in a paged AutoListView, fetched from the count-list
 * service. onCreate shows the total passed in as "allliushui" and loads page 1; pull-to-refresh
 * reloads page 1 and replaces the rows, while load-more requests currentPage+1 and appends. The
 * date button opens SelectTimeQureyPopupWindow, which reports back through handler to switch
 * between a date-range search and the unfiltered one, then reloads from page 1. The search type
 * and dates held in fields are reused by every later refresh and load-more, and tapping a row
 * opens FlowIncomeListActivity for that row's date.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 本店流水
 */
public class OurTurnoverListActivity extends BaseActivity{

	private static final String LOG_TAG = "OurTurnoverListActivity";
	private InComeVeryDayAdapter inComeVeryDayAdapter;
	private TitleLayout titleLayout;
	private TextView liushuiTextView,timeTextView;
	private AutoListView listView;
	private ArrayList<OrderListEntity> dataList = new ArrayList<OrderListEntity >();
	/**
	 * count is the page size sent to the server and to the list view; page stays 1 and is what
	 * refreshes request, while currentPage is the last page that loaded with state 100.
	 */
	private int  count = 15,page=1,currentPage=1;
	private String sTimeString="",eTimeString="";
	/**
	 * 0 goes with empty dates and no date filter; 1 goes with the start and end dates from the
	 * popup.
	 */
	private int seacrhType = 0;
	private ImageView nullimageView;
	private Handler handler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is 100 are handled; others are ignored.
			if(msg.what == 100){
				// arg1 == 1 时 obj 为 "开始日期 结束日期"
				if(msg.arg1 == 1){
					// Expects two space-separated parts, e.g. obj "A B" gives sTimeString A and
					// eTimeString B.
					String[] time = msg.obj.toString().split(" ");
					sTimeString=time[0];
					eTimeString=time[1];
					seacrhType = 1;
				}else{
					sTimeString="";
					eTimeString="";
					seacrhType = 0;
				}
				dialogView.showWaitProgerssDialog(true);
				// Any change of filter reloads page 1 as a refresh, so the old rows are cleared
				// before the new ones are added.
				getListData(seacrhType,sTimeString,eTimeString,page, true);	
			}
		};
	};
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_our_turnover);
		nullimageView= (ImageView) findViewById(R.id.img_data_null);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("本店流水");
		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");
		liushuiTextView= (TextView) findViewById(R.id.income_num);
		String allliushuiString = getIntent().getStringExtra("allliushui");
		// A missing or empty total is shown as "0".
		if(("").equals(allliushuiString)||allliushuiString == null){
			allliushuiString = "0";
		}
		liushuiTextView.setText(allliushuiString);
		inComeVeryDayAdapter  =new InComeVeryDayAdapter(context, dataList);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);
		listView.setAdapter(inComeVeryDayAdapter);
		// Shows the wait dialog for the first load; it is dismissed in both the success and the
		// failure callbacks.
		dialogView.showWaitProgerssDialog(true);
		getListData(seacrhType,sTimeString,eTimeString,page,true);	
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getListData(seacrhType,sTimeString,eTimeString,page, true);	
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// currentPage moves forward only after a state 100 response, so a failed load-more
				// asks for the same page again next time.
				getListData(seacrhType,sTimeString,eTimeString,currentPage+1, false);	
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
				Log.e(LOG_TAG, "position = "+position+",listsize = " + dataList.size());
				// Rows are offset by one from dataList, so position 1 maps to index 0; position 0
				// and any position past the data are ignored.
				if(position >=1&&position<=dataList.size()){
					Intent intent = new Intent(context, FlowIncomeListActivity.class);
					intent.putExtra("time", dataList.get(position-1).getTimeString());
					intent.putExtra("earningType", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
				}
			}
		});
	}
	protected void parseData(JSONObject jObject, boolean isfresh) {
		// A refresh clears the old rows first and ends the refresh indicator; a load-more keeps
		// them and ends the load indicator, so its rows are appended.
		if(isfresh){
			dataList.clear();
			listView.onRefreshComplete();
		}else{
			listView.onLoadComplete();
		}
		// A null or absent "lists" counts as zero rows.
		if(!jObject.isNull("lists")){

				try {
					JSONArray jsonArray = jObject.getJSONArray("lists");
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderListEntity orderListEntity = new OrderListEntity();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						orderListEntity.setNumString(jsonObject.getString("total"));
						orderListEntity.setTimeString(jsonObject.getString("sdate"));
						dataList.add(orderListEntity);
					}
					// Reports to the list view how many rows this page returned.
					listView.setResultSize(jsonArray.length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}else{
			listView.setResultSize(0);
		}
		inComeVeryDayAdapter.notifyDataSetChanged();
		// Run after every parse so the empty-data image matches the current rows.
		imgChange();
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void isAvailable() {

	}	
	/**
	 * 判断图片显示
	 */
	private void imgChange(){
		// The placeholder image is shown only while there are no rows.
		if(dataList.size()==0){
			nullimageView.setVisibility(View.VISIBLE);
		}else{
			nullimageView.setVisibility(View.GONE);
		}
	}
	/**
	 * 请求流水列表
	 */
	private void getListData(int searchtype,String stime,String etime,final int pageNum,final boolean isRefresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		// type is always sent as 1 here; every request also carries page, count, the date range
		// and the search type as strings.
		request.put("type", "1");
		request.put("page", pageNum+"");
		request.put("count", count+"");
		request.put("sdate", stime);
		request.put("edate", etime);
		request.put("searchtype", searchtype+"");
		Log.e("OurTurnoverListActivityRequest", "countlist request sent");
		sClient.doPost("https://api.merchant.example/sellerService/countlist", request, new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("OurTurnoverListActivity请求成功", content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject object = new JSONObject(content);
					if (object.getInt("state") == 100) {
						// currentPage is updated before parsing so the next load-more asks for the
						// page after this one.
						currentPage = pageNum;
						JSONObject jObject = object.getJSONObject("response");
						parseData(jObject, isRefresh);
					} else {
						// On a state other than 100 the matching list indicator is still ended and
						// the rows are left unchanged.
						if(isRefresh){
							listView.onRefreshComplete();
						}else{
							listView.onLoadComplete();
						}
						Toast.makeText(context, object.getString("info"),
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the rows kept so far stay, and the empty image is checked
					// against them.
					imgChange();
					if(isRefresh){
						listView.onRefreshComplete();
					}else{
						listView.onLoadComplete();
					}
				}

			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				// On failure the dialog, empty image and list indicator are reset the same way as
				// on a parse error, with no toast.
				dialogView.dimissWaitDialog();
				Log.e("OurTurnoverListActivity响应失败", error);
				imgChange();
				if(isRefresh){
					listView.onRefreshComplete();
				}else{
					listView.onLoadComplete();
				}
			}
		});

	}

}
