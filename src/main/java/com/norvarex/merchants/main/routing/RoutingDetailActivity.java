/*
 * Lists routable entries page by page and lets the user tick them one at a time or all together,
 * then submits the ticked ones. getData posts type, count and page. On state 100 it records
 * currentPage and hands the response to parseData, which clears or appends listData, rebuilds
 * ConsumeEntity objects and updates the adapter and the empty image. The adapter reports ticks
 * through mHandler (what 10086 and 10010), keeping fzNum and the button label in step; the
 * all-checkbox overwrites every entry's flag and fzNum. Tapping a status "0" entry starts
 * validation; the 10011 reply records the entry and index, and onResume writes it back when
 * isRefresh is set.
 */
package com.norvarex.merchants.main.routing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.RoutingListAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.vilidation.VilidationActivity;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutingDetailActivity extends BaseActivity {
	private TitleLayout titleLayout;//抬头
	private TextView routingTv;
	private CheckBox allCheckBox;
	
	private ArrayList<ConsumeEntity> listData=new ArrayList<ConsumeEntity>();
	private AutoListView listView;
	private RoutingListAdapter routingListAdapter;
	
	/**
	 * count is sent as the page size and also passed to listView.setPageSize, so the two must
	 * agree.
	 */
	private int count=20;
	/**
	 * page stays 1 and is used for initial load and refresh. currentPage only advances after a
	 * successful load: with pages 1 and 2 loaded it is 2, so the next load asks for 3, and a
	 * failed load leaves it at 2 so the next attempt asks for 3 again.
	 */
	private int page=1;
	private int currentPage=1; //当前页
	
	private ImageView nullimageView;
	private static final String LOG_TAG = "RoutingDetailActivity";
	/**
	 * Public and static; this class only reads and clears it in onResume, where it must be true
	 * together with a recorded index for the entry to be written back.
	 */
	public static boolean isRefresh = false;
	private CommInterface commInterface;
	private ConsumeEntity consumeEntity;
    /**
     * Counts ticked entries. Handler messages raise or lower it by one, the all-checkbox
     * overwrites it, and a refresh resets it to 0.
     */
    private int fzNum=0;//记录分账条目
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_routing_detail);
		titleLayout=(TitleLayout)findViewById(R.id.top);
		routingTv=(TextView)findViewById(R.id.routing_detail_tvbtn);
		allCheckBox=(CheckBox)findViewById(R.id.routing_detail_checkbox);
		
		listView=(AutoListView)findViewById(R.id.routing_detail_listview);
		listView.setPageSize(count);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		
		titleLayout.getTitleTextView().setText("分账");
		
		titleLayout.getRightTextView().setText("历史分账");
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		
		// The adapter receives mHandler, so tick changes come back as messages 10086 and 10010.
		routingListAdapter = new RoutingListAdapter(this, listData,mHandler,1);
		listView.setAdapter(routingListAdapter);
		
		dialogView.showWaitProgerssDialog(true);
		
		// Loads the first page; either callback dismisses the dialog shown just above.
		getData(page,false);
		
		titleLayout.getRightTextView().setOnClickListener(this);
		routingTv.setOnClickListener(this);
		
		allCheckBox.setOnCheckedChangeListener(new MyCheckBoxListener());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count from 1 for the first entry, so position-1 indexes listData;
				// positions outside 1..size are ignored.
				if (position >= 1 && position <= listData.size()) {					
					String stutaString = listData.get(position-1).getStatuString();
					// Only entries whose status is "0" start validation; tapping any other entry
					// does nothing.
					if ("0".equals(stutaString)) {
						if (commInterface == null) {
							commInterface = new CommInterface(context, mHandler);
						}
						dialogView.showWaitProgerssDialog(true);
						// mHandler's 10011 case reads the entry from msg.obj and the list index
						// from msg.arg1.
						commInterface.requestVilidation(listData.get(position-1).getConsumeId(), 10011, dialogView,position-1);  //查询条码
					}
				}

			}

		});
		
		// 刷新
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh reloads page 1 with isRefresh true, so parseData clears the list and
				// the tick count.
				getData(page, true);
			}
		});
		//加载
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getData(currentPage + 1, false);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// index -1 means no validation result is pending. After writing consumeEntity back at its
		// recorded position, index is reset so later resumes skip this block.
		if (isRefresh && index != -1) {
			isRefresh = false;
			Log.e(LOG_TAG, consumeEntity.toString()
					+ ", index = " + index);
								
			listData.set(index, consumeEntity);
			routingListAdapter.notifyDataSetChanged();
			index = -1;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.routing_detail_tvbtn:
			// getOrderId returns "" when nothing is ticked, which this check rejects along with
			// null.
			String idString=getOrderId();
			Log.e(LOG_TAG, idString);
			if (idString==null || "".equals(idString)) {
				ToastHelper.showToast(context, "请选择分账条目！", Toast.LENGTH_SHORT);
				return;
			}
			requestData(idString);
			break;
		case R.id.right_textview:
			Intent tIntent=new Intent(RoutingDetailActivity.this, RoutingHistoryActivity.class);
			tIntent.putExtra("type", 2);
			startActivity(tIntent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;

		default:
			break;
		}
	}
	
	//验证码逻辑，索引先后需要区别；
	private int index = -1;
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10011: // 验证返回
				consumeEntity = (ConsumeEntity) msg.obj;
				index = msg.arg1;
				VilidationActivity.startActivity(context, consumeEntity, "1",
						"2");
				break;
            case 10086://勾选一条
            	// Each message moves the count by one: ticking three entries and unticking one
            	// shows 分账（2）.
            	fzNum++;
            	routingTv.setText("分账（"+fzNum+"）");
				break;
            case 10010://取消勾选一条
            	fzNum--;
            	routingTv.setText("分账（"+fzNum+"）");     	
				break;
			default:
				break;
			}
		};
	};
	
	//获取订单消费码
	private String getOrderId(){
		// Joins the order ids of ticked entries with commas and no trailing comma. For ticked ids
		// A and B the result is "A,B"; the first id gets no comma because the buffer is still
		// empty.
		StringBuffer stringBuffer=new StringBuffer();
		for (int i = 0; i < listData.size(); i++) {
			ConsumeEntity consumeEntity=listData.get(i);
			if (consumeEntity.isRouting()) {
				Log.e(LOG_TAG, consumeEntity+"");
				if (stringBuffer.length()==0) {
					stringBuffer.append(consumeEntity.getOrderId());
				}else {
					stringBuffer.append(","+consumeEntity.getOrderId());
				}
			}
		}
		return stringBuffer.toString();
	}
	
	@Override
	public void isAvailable() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			// 10086 is the request code used in requestData; RESULT_OK from the success screen
			// closes this list.
			case 10086:
				this.finish();
				break;

			default:
				break;
			}
		}
	}
	
	private void requestData(String orderid)
	{
		SGHttpClient sClient=new SGHttpClient(context);
		BaseRequest baseRequest=CommInterface.getBasicRequestParams(context);
		// The comma-joined order ids from getOrderId are sent under the key codeid.
		baseRequest.put("codeid", orderid);
		
		dialogView.showWaitProgerssDialog(true);
		
		sClient.doPost("https://merchant-api.example/sellerService/requestdividend", baseRequest, new CallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
			    dialogView.dimissWaitDialog();
				try {
					
					JSONObject jsonObject=new JSONObject(content);
					
					if (jsonObject.getInt("state")==100)
					{
						JSONObject jObject=jsonObject.getJSONObject("response");
						Intent intent=new Intent(RoutingDetailActivity.this,RoutingSuccessActivity.class);
						intent.putExtra("type", 0);
						// optString with "" lets the success screen open even when amount is
						// missing.
						intent.putExtra("money", jObject.optString("amount", ""));
						// Type 0 makes RoutingSuccessActivity set RESULT_OK before finishing,
						// which triggers the 10086 case of onActivityResult.
						startActivityForResult(intent, 10086);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
					}
					else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onFail(String error) {
				super.onFail(error);
				// A failure only closes the dialog; there is no toast or log.
				dialogView.dimissWaitDialog();
			}
		});
		
	}
	
	//获取分账条目
	private void getData(final int pageNum,final boolean isRefresh){
		SGHttpClient sClient=new SGHttpClient(context);
		BaseRequest baseRequest=CommInterface.getBasicRequestParams(context);
		baseRequest.put("type", "3");
		baseRequest.put("count", count+"");
		baseRequest.put("page", pageNum+"");
		
		sClient.doPost("https://merchant-api.example/sellerService/dividendlist", baseRequest, new CallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
	
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("RoutingDetailActivity请求成功", content);
				
				dialogView.dimissWaitDialog();
				
				try {
					
					JSONObject jsonObject=new JSONObject(content);
					if (jsonObject.getInt("state")==100)
					{
						JSONObject jObject=jsonObject.getJSONObject("response");
						// currentPage is updated only here, so failed or non-100 responses leave
						// it unchanged.
						currentPage = pageNum;
						parseData(jObject,isRefresh);
					}
					else 
					{
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						// parseData is not reached on this path, so the refresh or load indicator
						// must be stopped here.
						if (isRefresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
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
				dialogView.dimissWaitDialog();
				// If nothing has loaded yet, the empty-data image appears on a network failure.
				imgChange();
				if(isRefresh)
				{
					listView.onRefreshComplete();
				}
				else 
				{
					listView.onLoadComplete();
				}
			}
		});
	}
	
	// 解析分账条目
	private void parseData(JSONObject dataJsonObject, boolean isfresh) {
		// On refresh the list is cleared before the all-checkbox is unticked. Its listener, if it
		// fires, therefore loops over no entries, and fzNum and the label end at 0.
		if (isfresh) { // 刷新
			listData.clear();
			listView.onRefreshComplete();
			allCheckBox.setChecked(false);// 结束刷新清空列表，
			fzNum = 0;
			routingTv.setText("分账（"+fzNum+"）");
		} else {
			listView.onLoadComplete();
		}

		if (!dataJsonObject.isNull("dividend")) {
			try {
				JSONArray jsonArray = dataJsonObject.getJSONArray("dividend");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ConsumeEntity consumeEntity = new ConsumeEntity();

					consumeEntity.setConsumeId(jsonObject.optString("codeid", ""));
					consumeEntity.setOrderId(jsonObject.optString("bid", ""));
					consumeEntity.setMoney(jsonObject.optString("money", ""));
					consumeEntity.setNameString(jsonObject.optString("nname", ""));
					consumeEntity.setOperatorString(jsonObject.optString("sellername", ""));
					// status and bfirst use getString, so a missing key throws. Entries added
					// before that point stay in the list, setResultSize and notifyDataSetChanged
					// are skipped, and imgChange still runs.
					consumeEntity.setStatuString(jsonObject.getString("status"));
					consumeEntity.setTimeString(jsonObject.optString("cdate", ""));
					consumeEntity.setUserIdString(jsonObject.optString("uid", ""));
					consumeEntity.setIsfirst(jsonObject.getString("bfirst"));
					listData.add(consumeEntity);
				}
				// Receives the number of entries in this page: 20 for a full page, fewer for a
				// short one.
				listView.setResultSize(jsonArray.length());
				
				routingListAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null or missing dividend is handled as a page with no entries.
			listView.setResultSize(0);
			routingListAdapter.notifyDataSetChanged();
		}
		imgChange();
	}
	
	/**
	 * 列表无数据时显示空数据图片
	 */
	private void imgChange() {
		if (listData.size() == 0) {
			nullimageView.setVisibility(View.VISIBLE);
		} else {
			nullimageView.setVisibility(View.GONE);
		}
	}
	
	//监听设置
	private class MyCheckBoxListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {	
			   //勾选全部设置
			for (int i = 0; i < listData.size(); i++) {
				ConsumeEntity consumeEntity = listData.get(i);
				consumeEntity.setRouting(isChecked);
				listData.set(i, consumeEntity);
			}
			if (isChecked) {
				 // fzNum becomes the total number of loaded entries; for example, 35 entries over
				 // two pages gives 分账（35）.
				 fzNum=listData.size();
				 routingTv.setText("分账（"+fzNum+"）");
			}else {
				fzNum=0;
				routingTv.setText("分账（"+fzNum+"）");
			}	
			routingListAdapter.notifyDataSetChanged();
		}
		
	}
}
