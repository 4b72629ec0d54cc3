/*
 * Lists rebate income records page by page from the server, with three totals shown from intent
 * extras. The first page loads in onCreate, pull-to-refresh reloads page 1, and load-more asks for
 * currentPage+1. A date popup sends message 100 to the handler, which sets or clears the shared
 * sTimeString, eTimeString and seacrhType fields and then reloads. Every request after that
 * carries those fields, so the filter applies to refreshes and further pages too. parseData either
 * replaces or extends listData depending on the isRefresh flag, and imgChange shows the empty
 * image when listData has no rows.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.InComeListAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.other.SelectTimeQureyPopupWindow;
import com.norvarex.merchants.model.InComeEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InComeActivity extends BaseActivity {
	
	private static final String LOG_TAG="InComeActivity";
	
	/**
	 * Sent as earningtype on every request, and this class never assigns it.
	 */
	protected int earningType = 3;
	private TextView fanliTextView;
	private TextView zengsongTextView;
	/**
	 * Used as both the request's count and the list view's page size, so the two always match.
	 */
	private int count=10;
	private int page = 1;
	/**
	 * page is never reassigned, so first loads and refreshes always ask for page 1. currentPage
	 * changes only on a state-100 response: after pages 1 and 2 it is 2, so load-more asks for 3,
	 * and a failed load leaves it unchanged so a retry asks for the same page.
	 */
	private int currentPage=1;
	private String fanliMoney;
	private String sTimeString="";
	private String eTimeString="";
	private int seacrhType =0;
	private String zengsongMoney;
	private RelativeLayout topLayout;
	private String allFanLiString;
	private TextView timeTextView;
	private TextView numTextView;
	private TitleLayout titleLayout;
	private TextView tishiTextView;
	private ImageView icomImageView;
	private ImageView nullimageView;
	private AutoListView listView;
	private InComeListAdapter adapter;
	private ArrayList<InComeEntity> listData =new ArrayList<InComeEntity>();
	/**
	 * With arg1 1, msg.obj must hold the start and end separated by a space; for example "A B"
	 * sets A and B and seacrhType 1. Any other arg1 clears the filter. Either way the list reloads
	 * from page 1 as a refresh, which clears the old rows.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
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
				getRequestData(earningType, page, true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_income);
		
		titleLayout = (TitleLayout) findViewById(R.id.top);
		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");
		
		
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);
		
		
		topLayout =(RelativeLayout) findViewById(R.id.income_top_layout);
		numTextView = (TextView) findViewById(R.id.income_num);
		tishiTextView = (TextView) findViewById(R.id.income_tishi);
		icomImageView = (ImageView) findViewById(R.id.income_img);
		fanliTextView = (TextView) findViewById(R.id.tv_fanli);
		zengsongTextView = (TextView) findViewById(R.id.tv_zengsong);
		Intent intent = getIntent();
		allFanLiString = intent.getStringExtra("allFanLiString");
		// Each total falls back to "0" when its extra is missing or empty.
		if ("".equals(allFanLiString)||allFanLiString==null) {
			allFanLiString="0";
		}
		fanliMoney = intent.getStringExtra("fanli");
		if ("".equals(fanliMoney)||fanliMoney==null) {
			fanliMoney="0";
		}
		zengsongMoney = intent.getStringExtra("zengsong");
		if ("".equals(zengsongMoney)||zengsongMoney==null) {
			zengsongMoney="0";
		}
		titleLayout.getTitleTextView().setText("返利收入");
		fanliTextView.setText("订单返利: ￥" + fanliMoney);
		zengsongTextView.setText("平台补贴: ￥" + zengsongMoney);
		numTextView.setText(allFanLiString);
		
		dialogView.showWaitProgerssDialog(true);
		// The first load uses isRefresh false, so it ends the load footer rather than the refresh
		// header.
		getRequestData(earningType, page, false);
		
		adapter = new InComeListAdapter(this, listData);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getRequestData(earningType, page, true);
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				getRequestData(earningType, currentPage+1, false);
			}
		});
		
		timeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectTimeQureyPopupWindow.showPP(context, handler,
						titleLayout);
			}
		});
	}
	
	private void request(int earningType){
		dialogView.showWaitProgerssDialog(true);
		 getRequestData(earningType, page, true);
	}
	
	private void getRequestData(final int earningtype,final int pageNum,
			final boolean isRefresh) {
		SGHttpClient sClient=new SGHttpClient(context);
		BaseRequest baseRequest=CommInterface.getBasicRequestParams4(context);
		baseRequest.put("earningtype", earningtype+"");
		baseRequest.put("count", count+"");
		baseRequest.put("page", pageNum+"");
		baseRequest.put("sdate", sTimeString);
		baseRequest.put("edate", eTimeString);
		baseRequest.put("searchtype", seacrhType+"");
		Log.e("InComeActivityRequest", baseRequest.get().toString());
		sClient.doPost("http://merchant-api.example/sellerService/detailedlist", baseRequest, new CallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("InComeActivity请求成功", content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject=new JSONObject(content);
					if (jsonObject.getInt("state")==100) {
						currentPage=pageNum;
						JSONObject jObject=jsonObject.getJSONObject("response");	
						parseData(jObject, earningtype, isRefresh);
				
					}else {
						// The indicator matching the request kind is ended here because parseData,
						// which would otherwise end it, is not reached.
						if (isRefresh) {
							listView.onRefreshComplete();
						}else {
							listView.onLoadComplete();
						}
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e2) {
					e2.printStackTrace();				
				}
			}
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e("InComeActivity响应失败", error);
			    // If no rows are held, the empty image is shown.
			    imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				}else {
					listView.onLoadComplete();
				}
			}
		});
	}
	/**
	 * A refresh clears listData before appending, and a load-more appends to it. getString throws
	 * on a missing field, which stops the loop: rows added before that point stay in listData, but
	 * setResultSize and the adapter notification are skipped.
	 */
	private void parseData(JSONObject dataJsonObject,int type, boolean isfresh) {
		if (isfresh) {
			listData.clear();
			listView.onRefreshComplete();
		}else {
			listView.onLoadComplete();
		}
		
		if (!dataJsonObject.isNull("seller")) {
			try {
				JSONArray jsonArray=dataJsonObject.getJSONArray("seller");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					InComeEntity inComeEntity=new InComeEntity();
					inComeEntity.setBidIdString(jsonObject.getString("bid"));
					inComeEntity.setConsumeMoney(jsonObject.getString("consumamout"));
					inComeEntity.setName(jsonObject.getString("nname"));
					inComeEntity.setIsAccount(jsonObject.getString("isaccount"));				
					inComeEntity.setTime(jsonObject.getString("sdate"));
					inComeEntity.setType(jsonObject.getString("earningtype"));
					// A null codeid is stored as "0", and a missing cmamount defaults to "0"
					// through optString.
					if (jsonObject.isNull("codeid")) {
						inComeEntity.setVilidationString("0");
					}else {
						inComeEntity.setVilidationString(jsonObject.getString("codeid"));
					}
					inComeEntity.setYongjinMoney(jsonObject.optString("cmamount", "0"));
					inComeEntity.setStutas(jsonObject.getString("status"));
					listData.add(inComeEntity);
				}
				// Given the number of rows in this page only, not the running total.
				listView.setResultSize(jsonArray.length());
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			listView.setResultSize(0);
			adapter.notifyDataSetChanged();
		}
		imgChange();

	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void isAvailable() {
		// Reloads page 1 as a refresh behind the wait dialog, keeping any date filter in place.
		dialogView.showWaitProgerssDialog(true);
		getRequestData(earningType, page, true);
	}
	
	private void imgChange() {
		// The empty image depends on all rows held, not just the latest page.
		if (listData.size()==0) {
			nullimageView.setVisibility(View.VISIBLE);
		}else {
			nullimageView.setVisibility(View.GONE);
		}
	}
}
