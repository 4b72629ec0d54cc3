/*
 * Abstract paged list of orders: subclasses supply the endpoint, date filter, response array name
 * and hooks for empty and non-empty results. The constructor loads page 1 at once and wires
 * pull-to-refresh, load-more and item clicks. Refreshes and loads go through getData, whose reply
 * reaches parseData, which clears or appends mDatas and then calls getNullDatas or getDatas.
 * Tapping a row's status text either verifies the order through requestData or opens a refund
 * dialog that agrees through agreeTuikuan or opens a complaint screen.
 */
package com.norvarex.merchants.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.merchants.rount.ApplyActivity;
import com.norvarex.merchants.rount.OrderdetailActivity;
import com.norvarex.merchants.rount.RountActivity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.listview.AutoListView;
import com.norvarex.util.screen.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderListAdapter extends BaseAdapter{
	/**
	 * Order type codes, sent as both "type" and "ordertype" in the list request; INCOME_RAT also
	 * turns off opening order details on row tap.
	 */
	public static final int NEED_ROUNT = 1;
	public static final int HAD_ROUNT = 2;
	public static final int ALL_ROUTE = 3;
	public static final int INCOME_RAT = 4;
	public static final int INCOME_BUS = 5;

	/**
	 * Matches the fixed "count" of 10 sent with each page request.
	 */
	public static final int PAGE_NUMBER = 10;
	private List<ConsumeEntity>mDatas=new ArrayList<ConsumeEntity>();
	private AutoListView mListView;
	private Context mContext;
	/**
	 * One-based number of the last requested page; refreshes and setPage reset it to 1 and each
	 * load-more advances it before sending.
	 */
	private int mPage = 1;
	/**
	 * Only resets the counter and sends nothing, so the next load-more asks for page 2.
	 */
	public void setPage(){
		mPage = 1;
	}
	/** 订单类型 **/
	private int mOrderType;
	
	private DialogView dialogView;
	
	/**
	 * refreshListView runs here, before any listener is attached, so getTime and getRequestUrl are
	 * called before the subclass constructor body has run and while its fields are still unset.
	 */
	public OrderListAdapter(AutoListView listView,Context context,final int orderType){
		this.mContext = context;
		dialogView = new DialogView(mContext);
		this.mListView = listView;
		this.mOrderType = orderType;
		refreshListView();
		mListView.setOnRefreshListener(
				new AutoListView.OnRefreshListener(){
					@Override
					public void onRefresh() {
						mPage = 1;
						getData(mOrderType,getTime(),mPage,true);
					}
				});
		//设置加载
		mListView.setOnLoadListener(
			new AutoListView.OnLoadListener() {
				// ++mPage advances the counter before the request, e.g. from 1 it asks for page 2;
				// getData's failure callback steps it back.
				@Override
				public void onLoad() {
					//分页数加1
					getData(mOrderType,getTime(),++mPage,false);
				}
			});
		mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//传入订单流水号
						if(orderType != INCOME_RAT){
							// The clicked position is shifted down by one before indexing mDatas,
							// so position 1 opens the first order's bid.
							OrderdetailActivity.actionStart(mContext, mDatas.get(position-1).bid);
						}
					}
				});
	}
	/**
	 * Starts over at page 1; mDatas is cleared only when that reply succeeds, so the old rows stay
	 * until then.
	 */
	public void refreshListView(){
		mPage = 1;
		getData(mOrderType,getTime(), mPage,true);
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a tag is treated like no view and inflated afresh.
		if(convertView == null || convertView.getTag()==null){
			vh = new ViewHolder();
			convertView = UIUtils.inflate(R.layout.item_vilidation_listview);
			vh.nameTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_name);
			vh.operatorTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_othername2);
			vh.timeTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_time);
			vh.moneyTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_money);
			vh.consumeTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_xiaofidc);
			vh.stutasTextView = (TextView) convertView.findViewById(R.id.v_listview_tv_stutas);
			vh.indexImageView = (ImageView) convertView.findViewById(R.id.im_index);
			vh.huiyuanIv= (ImageView) convertView.findViewById(R.id.v_listview_iv_huiyuan);
            vh.baopinIv= (ImageView) convertView.findViewById(R.id.v_listview_iv_baopin);
            vh.caipinIv= (ImageView) convertView.findViewById(R.id.v_listview_iv_caipin);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		final int index = position;
		ConsumeEntity consumeEntity = mDatas.get(position);
		vh.nameTextView.setText(consumeEntity.nname);
		vh.operatorTextView.setText(consumeEntity.sellername);
		vh.timeTextView.setText(consumeEntity.sdate);
		vh.moneyTextView.setText(""+consumeEntity.money);
		vh.consumeTextView.setText(consumeEntity.codeid);
        // Each badge shows only when its flag is exactly 1; visibility is set on every bind so
        // recycled rows drop stale badges.
        vh.baopinIv.setVisibility(consumeEntity.profood==1?View.VISIBLE:View.GONE);
        vh.caipinIv.setVisibility(consumeEntity.prodish==1?View.VISIBLE:View.GONE);
        vh.huiyuanIv.setVisibility(consumeEntity.member==1?View.VISIBLE:View.GONE);

		int stuta = consumeEntity.status;
		// Orders whose status equals the HAD_PAY or REFUNDING ordinal get the highlighted style;
		// all others get the grey style.
		if(stuta == OrderStatusType.HAD_PAY.ordinal() || stuta == OrderStatusType.REFUNDING.ordinal()){
			vh.stutasTextView.setBackgroundResource(R.drawable.fenzhang);
			vh.stutasTextView.setTextColor(UIUtils.getColor(R.color.buttoncolor));
		}else{
			vh.stutasTextView.setBackgroundResource(R.drawable.btn_bg_hui);
			vh.stutasTextView.setTextColor(UIUtils.getColor(R.color.vilidation_stutas));
		}
		vh.stutasTextView.setText(OrderStatusType.valueOf(stuta).getValue()); 
		vh.stutasTextView.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two target codes come from the enum labels on each tap, and the entity
					// is read again by index at tap time; a status matching neither code does
					// nothing.
					int fenzhangStatus = OrderStatusType.valueOfStr(OrderStatusType.HAD_PAY.getValue());
					int tuikuanStatus = OrderStatusType.valueOfStr(OrderStatusType.REFUNDING.getValue());
					int status = Integer.valueOf(mDatas.get(index).status);
					if(fenzhangStatus==status){
						requestData(index);
					}else if(tuikuanStatus==status){
						//退款后续处理
						showDialog(index);
					}
				}
			});
		if(consumeEntity.bfirst==1)
		{
			vh.indexImageView.setVisibility(View.VISIBLE);
		}
		else{
			vh.indexImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		private TextView nameTextView;
		private TextView operatorTextView;
		private TextView timeTextView;
		private TextView moneyTextView;
		private TextView consumeTextView;
		private TextView stutasTextView;
		private ImageView indexImageView;
		private ImageView huiyuanIv;
		private ImageView baopinIv;
		private ImageView caipinIv;
	}
	/**
	 * Sends a verification with type 2 for the order at position. State 100 broadcasts
	 * EventFlag(0) and opens RountActivity in mode 0 with the entity parsed from "response"; state
	 * 401 opens mode 1 without the broadcast; other states show the server's info text.
	 */
	public void requestData(final int position){
		final ConsumeEntity entity = mDatas.get(position);
		SGHttpClient sClient = new SGHttpClient(UIUtils.getContext());
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(UIUtils.getContext());
		baseRequest.put("codeid", entity.codeid);
		baseRequest.put("type", "2");
		baseRequest.put("bid", entity.bid);
		L.d("验证分账:" + baseRequest.toString());
		dialogView.showWaitProgerssDialog(true);
		sClient.doPost("http://api.merchant.example/sellerService/verify", baseRequest, new CallBack() {
			@Override
			public void onSuccess(String content) {
				L.d(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if(jsonObject.getInt("state")==100){
						//验证成功
						EventBus.getDefault().post(new EventFlag(0));
						ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
						RountActivity.actionStart(UIUtils.getContext(), 0,consumeEntity );
					}else if(401 == jsonObject.getInt("state")){
						ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
						RountActivity.actionStart(UIUtils.getContext(), 1,consumeEntity);
					}else{
						//验证失败
						UIUtils.showToastSafe(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}
	/**
	 * Sends the type twice, a page size of 10 and the one-based page; sdate is added only when
	 * getTime returns a non-empty value.
	 */
	private void getData(int type,String time,int pageNum,final boolean isRefresh){
		SGHttpClient sClient = new SGHttpClient(UIUtils.getContext());
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(UIUtils.getContext());
		baseRequest.put("type", ""+type);
		baseRequest.put("ordertype", ""+type);
		baseRequest.put("count", "10");
		baseRequest.put("page", ""+pageNum);
		if(!StringFormatUtil.isEmpty(time)){
			baseRequest.put("sdate",time);
		}
		L.d("ORDERHISTORY请求参数:" + baseRequest.get().toString());
		sClient.doPost(getRequestUrl() , baseRequest, new CallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					L.d("ORDERHISTORY响应参数:" + content);
					JSONObject jsonObject = new JSONObject(content);
					// Only state 100 reaches parseData, which ends the refresh or load indicator
					// itself; the other paths end it here.
					if(jsonObject.getInt("state")==100){
						JSONObject jObject = jsonObject.getJSONObject("response");
						parseData(jObject,isRefresh);
					}else{
						UIUtils.showToastSafe(jsonObject.getString("info"));
						if(isRefresh){ mListView.onRefreshComplete(); }else{ mListView.onLoadComplete(); }
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(isRefresh){ mListView.onRefreshComplete(); }else{ mListView.onLoadComplete(); }
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				// A network failure with nothing loaded yet still calls getNullDatas so the
				// subclass can show its empty state.
				if(mDatas.size()==0){
					getNullDatas();
				}
				if(isRefresh){
					mListView.onRefreshComplete();
				}else{
					// Undoes the ++mPage from onLoad so the next load-more asks for the same page;
					// e.g. a failed page 3 leaves mPage at 2.
					mPage--;
					mListView.onLoadComplete();
				}
			}
		});
	}
	/**
	 * Subclass hooks: getDatas or getNullDatas runs after each parsed reply depending on whether
	 * mDatas is empty; getTime and getRequestUrl are read per request and getJSONArrayName per
	 * parse.
	 */
	public abstract void getDatas();
	public abstract void getNullDatas();
	public abstract String getTime();
	public abstract String getRequestUrl();
	public abstract String getJSONArrayName();
	/**
	 * A refresh clears mDatas first, so its reply replaces the rows, while a load-more reply
	 * appends; the indicator is ended before parsing so it stops even if parsing throws.
	 */
	private void parseData(JSONObject jsonObject,boolean isfresh){
		if(isfresh){
			mDatas.clear();
			//刷新完成
			mListView.onRefreshComplete(); 
		}else{
			//加载完成
			mListView.onLoadComplete();
		}
		// A missing or JSON-null array is reported as a result size of zero.
		if(!jsonObject.isNull(getJSONArrayName())){
			try {
				JSONArray jsonArray = jsonObject.getJSONArray(getJSONArrayName());
				for(int i = 0;i<jsonArray.length();i++){
					// Each element is read twice: as a string to build the entity and as an object
					// for cdate, stored as ldate and defaulting to "" when absent.
					ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonArray.getString(i));
					consumeEntity.ldate = jsonArray.getJSONObject(i).optString("cdate", "");
					mDatas.add(consumeEntity);
				}
				// Reports this page's count, not the total held in mDatas.
				mListView.setResultSize(jsonArray.length());
				notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mListView.setResultSize(0);
			
		}
		// The hook follows the whole list, so an empty load-more page still calls getDatas when
		// earlier rows exist.
		if(mDatas.size()==0){
			getNullDatas();
		}else{
			getDatas();
		}
	}
	
	/**
	 * Refund decision dialog for the order at position; the shown remaining time is the interval
	 * from the current formatted time to the order's adate.
	 */
	private void showDialog(final int position){
		final ConsumeEntity consumeEntity = mDatas.get(position);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		View dview = View.inflate(UIUtils.getContext(), R.layout.dialog_vilidation, null);
		dialog.setCanceledOnTouchOutside(true);
		// The custom layout is set only after show(), once the dialog's window exists, and the
		// buttons are found in that layout.
		dialog.show();
		dialog.setContentView(dview);
		final Button agreeBtn = (Button) dview.findViewById(R.id.v_dialog_agree);
		final Button complainBtn = (Button) dview.findViewById(R.id.v_dialog_complain);
		TextView tishiTextView = (TextView) dview.findViewById(R.id.v_dialog_tishi);
		TextView titleTextView = (TextView) dview.findViewById(R.id.v_dialog_title);
		tishiTextView.setText("你还有"+StringFormatUtil.getIntervalTime(StringFormatUtil.getFormateTime(), consumeEntity.adate)+"处理该订单");
		titleTextView.setText("确认同意"+consumeEntity.nname+"订单的退款?");
		agreeBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both choices swap the two button backgrounds to mark the chosen one
						// before the dialog closes.
						agreeBtn.setBackgroundResource(R.drawable.tixian);
						complainBtn.setBackgroundResource(R.drawable.fenzhang);
						agreeTuikuan(position);
						dialog.dismiss();
					}
				});
		complainBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeBtn.setBackgroundResource(R.drawable.fenzhang);
						complainBtn.setBackgroundResource(R.drawable.tixian);
						
						ApplyActivity.actionStart(mContext, 
								mDatas.get(position));
						dialog.dismiss();
					}
				});
	}
	/**
	 * Posts the bid with status 1 and no wait dialog; state 100 only broadcasts EventFlag(0) and
	 * leaves mDatas untouched, other states show the server's info text.
	 */
	public void agreeTuikuan(final int position){
		BaseRequest request = CommInterface.getBasicRequestParams(UIUtils.getContext());
		request.put("bid", mDatas.get(position).bid);
		request.put("status", "1");
		SGHttpClient client = new SGHttpClient(UIUtils.getContext());
		client.doPost("http://api.merchant.example/sellerService/appeal", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if(jsonObject.getInt("state")==100){
						EventBus.getDefault().post(new EventFlag(0));
					}else{
						UIUtils.showToastSafe(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
