/*
 * Shows a merchant's orders as a paged list of daily totals, fetched by POST and filtered by an
 * order-status code and an optional date range. onCreate wires the list, the title and the date
 * control, and starts the first load. Every query goes through getListData, whose callback hands a
 * successful response to parseData, which fills the dataList shared with the adapter. The status
 * popup (built lazily in showPopupwindow) and the date popup (reporting through mHandler) both
 * change the shared filter fields and reload from page 1 as a refresh. Tapping a row opens a
 * detail screen for that day.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class OrderHistoryListActivity extends BaseActivity {
	private AutoListView listView;
	/**
	 * The same list instance is given to the adapter, so it is cleared or appended in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<OrderListEntity> dataList = new ArrayList<OrderListEntity>();
	private OrderVeryDayAdapter mAdapter;
	/**
	 * Sent to the server as "count" and also given to listView.setPageSize, so the list and the
	 * request agree on how many rows make a full page.
	 */
	private int count = 15;// 分页默认为15
	/**
	 * Never changed; it is the first-page index used by every refresh and filter change.
	 */
	private int page = 1;
	/**
	 * Updated only when a response reports success, and load-more asks for currentPage+1, so a
	 * failed load-more requests the same page again next time.
	 */
	private int currentPage=1;
	private TextView numTextView;// 多少笔订单
	private TextView totalTextView;// 合计多少
	private TitleLayout titleLayout;
	private TextView timeTextView;// 时间
	private PopupWindow popupWindow;

	// 订单类型的数据
	private RelativeLayout allLayout;// 全部
	private ImageView allImg;
	private TextView allTv;
	private RelativeLayout vilidationLayout;// 已验证
	private ImageView vilidationImg;
	private TextView vilidationTv;
	private RelativeLayout novilidaitonLayout;// 未验证
	private ImageView novilidaitonImg;
	private TextView novilidationTv;
	private RelativeLayout drawbackLayout;// 已退款
	private ImageView drawbackImg;
	private TextView drawbackTv;
	private RelativeLayout drawbackingLayout;// 申请中
	private ImageView drawbackingImg;
	private TextView drawbackingTv;
	private RelativeLayout compaintLayout;// 投诉
	private ImageView compaintImg;
	private TextView complaintTv;
	private RelativeLayout rlLayoutProfood;
	private ImageView imgProfood;
	private TextView profoodTv;

	private TextView titleTextView;// 标题
	private String allturnover;
	private String allOrderNum;
	private static final String LOG_TAG = "OrderHistoryListActivity";
	
	/**
	 * Stays 0 with empty dates until the date popup sends a range; the dates are sent as "sdate"
	 * and "edate".
	 */
	private int seacrhType=0;//查询条件 0查询全部 1按所选时间起始段查询
	private String sTimeString="";//开始时间
	private String eTimeString="";//结束时间
	/**
	 * Sent as "ordertype"; "0" is the all-orders code set by the first row of the status popup.
	 */
	private String ordertypeString="0";//订单状态
	private ImageView nullimageView;
	// 选择时间的回调
	private Handler mHandler = new Handler() {
		// Message 100 comes from the date popup. With arg1 == 1, obj holds the start and end
		// separated by one space, e.g. "A B" gives sTimeString "A" and eTimeString "B". Any other
		// arg1 clears the range.
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (msg.arg1 == 1) {// 选择时间
					String[] time=msg.obj.toString().split(" ");
					sTimeString=time[0];
					eTimeString=time[1];
					seacrhType=1;//选择某个时间段
				}else {// 全部
					sTimeString="";
					eTimeString="";
					seacrhType=0;
				}
				dialogView.showWaitProgerssDialog(true);
				// Reloads page 1 as a refresh with the new dates and keeps the current status
				// filter.
				getListData(seacrhType,sTimeString,eTimeString,page,true,ordertypeString);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_history);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		listView = (AutoListView) findViewById(R.id.lv_rount);
		// Must match count so that a short result page can be recognised by the list.
		listView.setPageSize(count);
		titleTextView=titleLayout.getTitleTextView();
		titleTextView.setPadding(20, 5, 10, 5);
		titleTextView.setText("全部");
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.s_xiala1, 0);
		titleTextView.setCompoundDrawablePadding(15);
		timeTextView=titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		timeTextView.setText("日期");
		numTextView = (TextView) findViewById(R.id.income_num);
		totalTextView = (TextView) findViewById(R.id.total_num);
		nullimageView=(ImageView)findViewById(R.id.img_data_null);
		// 数据
		Intent intent = getIntent();
		allOrderNum=intent.getStringExtra("allOrder");
		// Missing or empty extras fall back to "0" so the header never shows an empty value;
		// "".equals(null) is false, so the null case reaches the second test.
		if ("".equals(allOrderNum)||allOrderNum==null) {
			allOrderNum="0";
		}
		numTextView.setText(allOrderNum);
		allturnover=intent.getStringExtra("allturnover");
		if ("".equals(allturnover)|| allturnover==null) {
			allturnover="0";
		}
		totalTextView.setText("￥"+allturnover);
		// First load, with no dates and status "0".
		dialogView.showWaitProgerssDialog(true);
		getListData(seacrhType,sTimeString,eTimeString,page,true,ordertypeString);
		// 适配
		mAdapter = new OrderVeryDayAdapter(context, dataList);
		listView.setAdapter(mAdapter);
		
		//点击事件
		titleTextView.setOnClickListener(this);
		// 刷新
				listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh always goes back to page 1 with the current filters and
						// replaces the list.
						getListData(seacrhType,sTimeString,eTimeString,page,true,ordertypeString);
					}
				});
				listView.setOnLoadListener(new AutoListView.OnLoadListener() {

					@Override
					public void onLoad() {
						// Load-more appends the next page after the last page that loaded
						// successfully.
						getListData(seacrhType,sTimeString,eTimeString,currentPage+1,false,ordertypeString);
					}
				});
				// 选择时间
				timeTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectTimeQureyPopupWindow.showPP(context, mHandler, titleLayout);
					}
				});
				// 进入详情的点击事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// The accepted range is 1..size and rows are read at position - 1, so
						// position 0 is skipped. Position 1 opens dataList.get(0).
						if (position>=1&&position<=dataList.size()) {
							Intent intent = new Intent(context,OrderHistoryActivity.class);
							intent.putExtra("time", dataList.get(position - 1).getTimeString());
							intent.putExtra("type",ordertypeString);
							// Passes the selected status label shown in the title along with the
							// day and the status code.
							intent.putExtra("title", titleTextView.getText());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
						}
					}
				});
		

	}
	// 列表的数据
	private void getListData(int searchtype, String stime, String etime,final int pageNum,final boolean isRefresh,final String ordertype) {
		SGHttpClient sClient=new SGHttpClient(context);
		// Common parameters come from CommInterface; the fields below are added to them.
		final BaseRequest baseRequest=CommInterface.getBasicRequestParams4(context);
		baseRequest.put("type", "3");
		baseRequest.put("page", ""+pageNum);
		baseRequest.put("count", ""+count);
		baseRequest.put("sdate", stime);
		baseRequest.put("edate",etime );
		// With searchtype 0 the dates are sent as empty strings.
		baseRequest.put("searchtype", ""+searchtype);//查询条件 0查询全部 1按所选时间起始段查询
		baseRequest.put("ordertype", ordertype);
		Log.e(LOG_TAG+"Request", baseRequest.get().toString());
		// The result arrives through the callback; isRefresh and pageNum are captured so the
		// callback knows whether to replace or append and which page succeeded.
		sClient.doPost("http://shapp.merchant.example/sellerService/countlist", baseRequest, new CallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e(LOG_TAG+"请求成功", content);
				// The wait dialog is closed before parsing, so it also closes on error responses.
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject=new JSONObject(content);
					// Only state 100 counts as success; any other state shows the server's "info"
					// text.
					if (jsonObject.getInt("state")==100) {
						currentPage=pageNum;
						JSONObject jObject=jsonObject.getJSONObject("response");
						parseData(jObject, isRefresh);
					}else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						// The refresh or load indicator must be stopped here, because parseData,
						// which otherwise stops it, is not called.
						if (isRefresh) { listView.onRefreshComplete(); } else { listView.onLoadComplete(); }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body stops the indicator too; the list keeps its previous
					// contents.
					if (isRefresh) { listView.onRefreshComplete(); } else { listView.onLoadComplete(); }
				}
				
			}
			
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e(LOG_TAG+"响应失败", error);
				// Shows the empty-state image only if nothing is loaded yet; an existing list
				// stays visible after a failed load.
				imgChange();
				if (isRefresh) {
					listView.onRefreshComplete();
				}else {
					listView.onLoadComplete();
				}
			}
		});
		
	}
	// 解析数据
	protected void parseData(JSONObject jObject, boolean isfresh) {
		// A refresh drops the old rows before adding the new ones, and a load-more appends them.
		// The matching indicator is stopped in either case, even if "lists" turns out to be
		// absent.
		if (isfresh) {
			dataList.clear();
			listView.onRefreshComplete();
		}else {
			listView.onLoadComplete();
		}
		// isNull is true both when "lists" is missing and when it is JSON null; both are treated
		// as an empty page.
		if (!jObject.isNull("lists")) {
			try {
				JSONArray jsonArray=jObject.getJSONArray("lists");
				for (int i = 0; i < jsonArray.length(); i++) {
					OrderListEntity orderListEntity = new OrderListEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Each item keeps only "total" and "sdate"; sdate is later passed as "time" to
					// the detail screen.
					orderListEntity.setNumString(jsonObject.getString("total"));
					orderListEntity.setTimeString(jsonObject.getString("sdate"));
					dataList.add(orderListEntity);
				}
				// Reports this page's item count to the list, whose page size is count, e.g. 15
				// items from a full page or 7 from a short one.
				listView.setResultSize(jsonArray.length());
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// If an item fails to parse, the items before it stay in dataList, and the adapter
				// is not notified here.
				e.printStackTrace();
			}
		}else {
			// An empty page is reported as size 0.
			listView.setResultSize(0);
			mAdapter.notifyDataSetChanged();
		}
		imgChange();
	}
	@Override
	public void onClick(View v) {
		// The status rows exist only after showPopupwindow has inflated them. Each row case resets
		// all highlights, marks its own row, copies its label into the title, sets the status
		// code, closes the popup and reloads page 1. Codes: all 0, unverified 1, verified 2,
		// refund requested 4, refunded 5, complaint 6.
		switch (v.getId()) {
		case R.id.pp_layout_all:// 全部
			changView();
			titleTextView.setText(allTv.getText());
			allImg.setVisibility(View.VISIBLE);
			allTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="0";
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_novilidation:// 未验证
			changView();
			titleTextView.setText(novilidationTv.getText());
			novilidaitonImg.setVisibility(View.VISIBLE);
			novilidationTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="1";//未验证
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_vilidation:// 已验证
			changView();
			titleTextView.setText(vilidationTv.getText());
			vilidationImg.setVisibility(View.VISIBLE);
			vilidationTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="2";//已验证
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_drawback:// 已退款
			changView();
			titleTextView.setText(drawbackTv.getText());
			drawbackImg.setVisibility(View.VISIBLE);
			drawbackTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="5";//已退款
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_drawbackding:// 退款中
			changView();
			titleTextView.setText(drawbackingTv.getText());
			drawbackingImg.setVisibility(View.VISIBLE);
			drawbackingTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="4";//申请退款
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_complaint:// 投诉
			changView();
			titleTextView.setText(complaintTv.getText());
			compaintImg.setVisibility(View.VISIBLE);
			complaintTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			ordertypeString="6";//投诉订单
			popupWindow.dismiss();
			// 初始化表格参数
			resetListStutas(ordertypeString);
			break;
		case R.id.pp_layout_profood:
			changView();
			titleTextView.setText(profoodTv.getText());
			imgProfood.setVisibility(View.VISIBLE);
			profoodTv.setTextColor(getResources().getColor(R.color.thrid_font_color));
			// Sends the same code "2" as the verified row, so both rows request the same data;
			// only the title text differs.
			ordertypeString="2";
			popupWindow.dismiss();
			resetListStutas(ordertypeString);
			break;
		case R.id.title://点击标题
			showPopupwindow();
			break;
		default:
			break;
		}
	}
	// 改变参数，重置刷新加载按钮
	private void resetListStutas(String orderType){
		// The old rows are cleared at once, so the previous filter's results are not shown while
		// the new request runs.
		dataList.clear();
		mAdapter.notifyDataSetChanged();
		dialogView.showWaitProgerssDialog(true);
		// Reads the ordertypeString field, which every caller sets just before calling.
		getListData(seacrhType,sTimeString,eTimeString,page,true,ordertypeString);
	}
	// 筛选状态背景处理
	private void changView() {
		// Requires the popup views to exist; it is reached only from popup row clicks, after
		// showPopupwindow has run.
		allTv.setTextColor(getResources().getColor(R.color.no_select));
		vilidationTv.setTextColor(getResources().getColor(R.color.no_select));
		novilidationTv.setTextColor(getResources().getColor(R.color.no_select));
		drawbackTv.setTextColor(getResources().getColor(R.color.no_select));
		drawbackingTv.setTextColor(getResources().getColor(R.color.no_select));
		complaintTv.setTextColor(getResources().getColor(R.color.no_select));
		profoodTv.setTextColor(getResources().getColor(R.color.no_select));
		allImg.setVisibility(View.GONE);
		vilidationImg.setVisibility(View.GONE);
		novilidaitonImg.setVisibility(View.GONE);
		drawbackImg.setVisibility(View.GONE);
		drawbackingImg.setVisibility(View.GONE);
		compaintImg.setVisibility(View.GONE);
		imgProfood.setVisibility(View.GONE);
	}

	// 展示状态选择框
	private void showPopupwindow() {
		// The popup is built once and reused, so the highlighted row persists between openings.
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.ohter_popuwindow_layout , null);
			// Full width and as tall as its content; focusable, so it takes touches while it is
			// open.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT ,true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A background combined with outside-touchable lets a tap outside the window dismiss
			// it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 初始化控件
			allLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_all);
			allImg = (ImageView) view.findViewById(R.id.pp_img_all);
			allTv = (TextView) view.findViewById(R.id.pp_tv_all);
			allLayout.setOnClickListener(this);
			compaintLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_complaint);
			compaintImg = (ImageView) view.findViewById(R.id.pp_img_complaint);
			complaintTv = (TextView) view.findViewById(R.id.pp_tv_complaint);
			compaintLayout.setOnClickListener(this);

			drawbackLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_drawback);
			drawbackImg = (ImageView) view.findViewById(R.id.pp_img_drawback);
			drawbackTv = (TextView) view.findViewById(R.id.pp_tv_drawback);
			drawbackLayout.setOnClickListener(this);
			drawbackingLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_drawbackding);
			drawbackingImg = (ImageView) view.findViewById(R.id.pp_img_drawbackding);
			drawbackingTv = (TextView) view.findViewById(R.id.pp_tv_drawbackding);
			drawbackingLayout.setOnClickListener(this);
			novilidaitonLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_novilidation);
			novilidaitonImg = (ImageView) view.findViewById(R.id.pp_img_novilidation);
			novilidationTv = (TextView) view.findViewById(R.id.pp_tv_novilidation);
			novilidaitonLayout.setOnClickListener(this);
			vilidationLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_vilidation);
			vilidationImg = (ImageView) view.findViewById(R.id.pp_img_vilidation);
			vilidationTv = (TextView) view.findViewById(R.id.pp_tv_vilidation);
			vilidationLayout.setOnClickListener(this);
			rlLayoutProfood = (RelativeLayout) view.findViewById(R.id.pp_layout_profood);
			imgProfood = (ImageView) view.findViewById(R.id.pp_img_profood);
			profoodTv = (TextView) view.findViewById(R.id.pp_tv_profood);
			rlLayoutProfood.setOnClickListener(this);
		}
		// Opens directly below the title bar.
		popupWindow.showAsDropDown(titleLayout);
	}
	private void imgChange() {
		//判断是否为空
		if (dataList.size()==0) { 
			nullimageView.setVisibility(View.VISIBLE);
		}else {
			nullimageView.setVisibility(View.GONE);
		}
	}
	/**
	 * Overrides a BaseActivity hook; no action is taken on this screen.
	 */
	@Override
	public void isAvailable() {
	}
}
